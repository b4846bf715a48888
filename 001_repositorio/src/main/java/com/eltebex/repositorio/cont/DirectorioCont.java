/*
 * Stateless bean that creates, updates and removes directories and keeps the owning repository's
 * content list in step, calling RepositorioCont on each create, update and remove. validate
 * resolves the category, the parent directory and the repository from their ids onto the transfer
 * object before build turns it into an entity. Removal goes through the RemoveContenidoTran
 * overload, which refuses directories that still hold content, while the inherited RemoveTran form
 * is not supported.
 */
package com.eltebex.repositorio.cont;

import com.alsalor.core.GenericContTran;
import com.alsalor.core.extras.Op;
import com.alsalor.core.logicalremove.RemoveTran;
import com.alsalor.methodname.MethodName;
import com.eltebex.repositorio.entities.ContenidoRepositorio;
import com.eltebex.repositorio.entities.Directorio;
import com.eltebex.repositorio.tran.DirectorioTran;
import com.eltebex.repositorio.tran.RemoveContenidoTran;

import java.util.List;

import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import javax.persistence.Query;

@Stateless
@LocalBean
public class DirectorioCont extends GenericContTran<Directorio, DirectorioTran> {

    @EJB
    private CategoriaContenidoCont categoriaContenidoCont;
    @EJB
    private RepositorioCont repositorioCont;
    @EJB
    private ContenidoRepositorioCont contenidoRepositorioCont;

    @MethodName(name = "DIRECTORIO_ADD")
    @Override
    public Directorio create(DirectorioTran pt) throws Exception {
        validate(pt, Op.CREATE);
        Directorio me = pt.build(Op.CREATE);
        em.persist(me);
        // The entity is persisted first so it exists before it is registered under the repository
        // and the parent directory that validate resolved.
        repositorioCont.addContenido(pt.getRepositorio(), me, pt.getDirectorio());
        return me;
    }

    @MethodName(name = "DIRECTORIO_UPD")
    @Override
    public Directorio update(DirectorioTran pt) throws Exception {
        validate(pt, Op.UPDATE);
        Directorio me = pt.build(Op.UPDATE);
        em.merge(me);
        // The directory's current size is passed along with the repository and the parent once the
        // merge is done.
        repositorioCont.updateContenido(pt.getRepositorio(), me, pt.getDirectorio(), me.getSize());
        return me;
    }

    @MethodName(name = "DIRECTORIO_REM")
    public Directorio remove(RemoveContenidoTran removeTran) throws Exception {
        Directorio me = findEx(removeTran.getId());
        //Se comprueba que el directorio este vacio
        List<ContenidoRepositorio> contenidos = contenidoRepositorioCont.findByDirectorio(me);
        // Any content still linked to the directory stops the removal here, before the repository
        // entry or the entity is touched.
        notEmptyExc(contenidos, "No se puede borrar este directorio porque no esta vacío.");
        // The repository is taken from the request's repositorioId, not from the directory itself.
        repositorioCont.removeContenido(repositorioCont.find(removeTran.getRepositorioId()), me);
        em.remove(me);
        return me;
    }

    public void validate(DirectorioTran pt, Op op) throws Exception {
        emptyExc(pt.getNombre(), "Debe ingresar el nombre del directorio");
        emptyExc(pt.getRepositorioId(), "Debe ingresar el id del repositorio");
        pt.setCategoria(categoriaContenidoCont.find(pt.getCategoriaId()));
        pt.setDirectorio(find(pt.getDirectorioId()));
        pt.setRepositorio(repositorioCont.find(pt.getRepositorioId()));
        if (op.equals(Op.UPDATE)) {
            Directorio me = findEx(pt.getId());
            pt.setMe(me);
            // When no parent was resolved from the request, the stored parent is kept, so leaving
            // the id out does not change it.
            if (pt.getDirectorio() == null) {
                pt.setDirectorio(me.getDirectorio());
            }
        }
    }

    @Override
    public Directorio remove(RemoveTran tran) throws Exception {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @MethodName(name = "REPO_FIX_DIRECTORIES")
    public void setDirectoryToContenido() {
        // Walks every directory and, for each content found by that directory, sets the directory
        // on it again and merges it.
        List<Directorio> todos = findAll();
        for (Directorio directorio : todos) {
            List<ContenidoRepositorio> contenidos = contenidoRepositorioCont.findByDirectorio(directorio);
            for (ContenidoRepositorio c : contenidos) {
                c.setDirectorio(directorio);
                em.merge(c);
            }
        }
    }

    public List<Directorio> findByContenido(ContenidoRepositorio contenido) {
        Query q = em.createNamedQuery("Directorio.list.contenido");
        q.setParameter("contenido", contenido);
        return q.getResultList();
    }

}
