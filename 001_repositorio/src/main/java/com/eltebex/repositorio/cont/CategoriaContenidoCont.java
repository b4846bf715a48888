/*
 * Creates, updates, deletes and sorts content categories whose names must not repeat. Create and
 * update run validate before building the entity from the tran. On update, validate loads the
 * stored category into the tran and rejects a rename to a name that is already counted. On create,
 * validate looks the name up and hands the result to existDisabledEx. Removing a category first
 * clears it from every content that references it, then deletes the row. countCategoria and sort
 * each call testUserEx before doing any work.
 */
package com.eltebex.repositorio.cont;

import com.alsalor.core.GenericContTran;
import com.alsalor.core.SortableTran;
import com.alsalor.core.ex.Ex;
import com.alsalor.core.extras.Op;
import com.alsalor.core.logicalremove.RemoveTran;
import com.alsalor.methodname.MethodName;
import com.eltebex.repositorio.entities.CategoriaContenido;
import com.eltebex.repositorio.entities.ContenidoRepositorio;
import com.eltebex.repositorio.tran.CategoriaContenidoTran;

import java.util.List;

import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import javax.ejb.TransactionAttribute;
import javax.ejb.TransactionAttributeType;
import javax.persistence.Query;

@Stateless
@LocalBean
public class CategoriaContenidoCont extends GenericContTran<CategoriaContenido, CategoriaContenidoTran> {

    @EJB
    private ContenidoRepositorioCont contenidoCont;

    @Override
    @MethodName(name = "CATEGORIA_CONTENIDO_ADD")
    public CategoriaContenido create(CategoriaContenidoTran pt) throws Exception {

        validate(pt, Op.CREATE);
        CategoriaContenido categoria = pt.build(Op.CREATE);
        em.persist(categoria);

        return categoria;
    }

    @Override
    @MethodName(name = "CATEGORIA_CONTENIDO_UPD")
    public CategoriaContenido update(CategoriaContenidoTran pt) throws Exception {

        validate(pt, Op.UPDATE);
        CategoriaContenido categoria = pt.build(Op.UPDATE);
        em.merge(categoria);

        return categoria;
    }

    @Override
    @MethodName(name = "CATEGORIA_CONTENIDO_REM")
    public CategoriaContenido remove(RemoveTran removeTran) throws Exception {

        CategoriaContenido categoria = findEx(removeTran.getId());

        List<ContenidoRepositorio> contenidos = contenidoCont.findContenidoByCategoria(categoria);

        // Each content loses its category reference and is merged before the delete, so no content
        // is left pointing at the removed category.
        for (ContenidoRepositorio c : contenidos) {
            c.setCategoria(null);
            em.merge(c);
        }

        em.remove(categoria);
        return categoria;
    }

    public void validate(CategoriaContenidoTran categoriaTran, Op op) throws Ex, Exception {

        emptyExc(categoriaTran.getNombre(), "El campo nombre es obligatorio.");

        if (Op.UPDATE.equals(op)) {
            CategoriaContenido categoria = findEx(categoriaTran.getId());
            categoriaTran.setMe(categoria);

            // The duplicate count runs only when the name actually changes, so saving with the
            // same name does not count the category itself. The comparison is case-sensitive, so
            // "Docs" to "docs" does trigger the check.
            if (!categoria.getNombre().equals(categoriaTran.getNombre())) {
                if (countCategoria(categoriaTran.getNombre()) > 0) {
                    throw new Ex("Ya existe una <b>Categoría de contenido</b> con el nombre <b>" + categoriaTran.getNombre() + "</b>");
                }
            }
        } else if (Op.CREATE.equals(op)) {
            CategoriaContenido categoriaContenido = findByNombre(categoriaTran.getNombre());
            // findByNombre may return null here, and that null is passed on to existDisabledEx
            // unchanged.
            existDisabledEx(categoriaContenido);
        }
    }

    /**
     * REQUIRES_NEW asks the container to run this count in its own transaction, suspending any
     * transaction the caller has open.
     */
    @TransactionAttribute(TransactionAttributeType.REQUIRES_NEW)
    public long countCategoria(String nombre) throws Exception {
        testUserEx();

        Query q = em.createNamedQuery("CategoriaContenido.count.nombre");
        q.setParameter("nombre", nombre);

        // The named count query yields a Long, which is unboxed into the primitive return value.
        return (Long) q.getSingleResult();
    }

    /**
     * Returns the first row when several share the name, and null when there is none.
     */
    public CategoriaContenido findByNombre(String nombre) {
        Query q = em.createNamedQuery("CategoriaContenido.find.nombre");
        q.setParameter("nombre", nombre);

        List resultList = q.getResultList();

        if (resultList == null || resultList.isEmpty()) {
            return null;
        } else {
            return (CategoriaContenido) resultList.get(0);
        }
    }

    /**
     * The only change from the inherited sort is the testUserEx check that runs before it.
     */
    @Override
    public List<CategoriaContenido> sort(SortableTran sortableTran) throws Exception {
        testUserEx();
        return super.sort(sortableTran);
    }
}
