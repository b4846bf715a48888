/*
 * Manages repository content items (files, links and folders) as a stateless bean that works
 * through the shared entity manager and sibling beans. Create and update run a fixed sequence:
 * assign resolves ids into entities and loads the stored item, validate checks the input and
 * ownership, the transfer object builds the entity, genLinks persists its links, and
 * RepositorioCont is told of the change. Removal, move and destroy clean up dependent links and
 * Reproduccion rows before the item itself is removed. Lookups query items by directory, category
 * or creator, and fall back to DirectorioCont so folders resolve through the same calls.
 */
package com.eltebex.repositorio.cont;

import com.alsalor.base.contenido.cont.ContenidoCont;
import com.alsalor.core.GenericContTran;
import com.alsalor.core.GetTran;
import com.alsalor.core.SearchDTO;
import com.alsalor.core.ex.Ex;
import com.alsalor.core.extras.Op;
import com.alsalor.core.logicalremove.RemoveTran;
import com.alsalor.core.pagination.ResultPaginated;
import com.alsalor.core.session.SessionManager;
import com.alsalor.methodname.MethodName;
import com.eltebex.repositorio.entities.CategoriaContenido;
import com.eltebex.repositorio.entities.ContenidoLink;
import com.eltebex.repositorio.entities.ContenidoRepositorio;
import com.eltebex.repositorio.entities.ContenidoServidor;
import com.eltebex.repositorio.entities.Directorio;
import com.eltebex.repositorio.entities.Repositorio;
import com.eltebex.repositorio.entities.Reproduccion;
import com.eltebex.repositorio.tran.ContenidoFilterTran;
import com.eltebex.repositorio.tran.ContenidoLinkTran;
import com.eltebex.repositorio.tran.ContenidoMoveTran;
import com.eltebex.repositorio.tran.ContenidoRepositorioTran;
import com.eltebex.repositorio.tran.RemoveContenidoTran;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import javax.persistence.Query;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

/**
 * Stateless local bean that ties content entities to their repository, directory, category, stored
 * file and playback records; each public method runs in the container's transaction.
 */
@Stateless
@LocalBean
public class ContenidoRepositorioCont extends GenericContTran<ContenidoRepositorio, ContenidoRepositorioTran> {

    @EJB
    private DirectorioCont directorioCont;

    @EJB
    private RepositorioCont repositorioCont;

    @EJB
    private CategoriaContenidoCont categoriaContenidoCont;

    /**
     * Stores or replaces the uploaded file behind an item; assign and update call it with
     * different removal and reference options.
     */
    @EJB
    private ContenidoCont contenidoCont;

    @EJB
    private ReproduccionCont reproduccionCont;

    @Override
    @MethodName(name = "ARCHIVO_ADD")
    public ContenidoRepositorio create(ContenidoRepositorioTran tran) throws Exception {
        // assign must run first, since validate reads the repository id and, on update, the loaded
        // entity.
        assign(tran, Op.CREATE);
        validate(tran, Op.CREATE);
        ContenidoRepositorio contenido = tran.build(Op.CREATE);
        // Links are built and persisted before the item itself, and each one points at
        // tran.getMe().
        genLinks(tran);
        em.persist(contenido);
        // The repository is told of the new item only after it is persisted, together with the
        // directory it was placed in.
        repositorioCont.addContenido(tran.getRepositorio(), contenido, tran.getDirectorio());
        return contenido;
    }

    @Override
    @MethodName(name = "ARCHIVO_UPD")
    public ContenidoRepositorio update(ContenidoRepositorioTran tran) throws Exception {
        assign(tran, Op.UPDATE);
        validate(tran, Op.UPDATE);
        // The size is read before the old links are cleared and the entity is rebuilt, so
        // updateContenido receives the old size alongside the new entity.
        Long sizeOld = tran.getMe().getSize();
        // Every existing link is deleted and dropped from the collection; genLinks then recreates
        // them from the request, so links left out of the request are gone after the update.
        Iterator<ContenidoLink> iterator = tran.getMe().getContenidoLinks().iterator();
        while(iterator.hasNext()){
            em.remove(iterator.next());
            iterator.remove();
        }
        // The stored file is replaced only when new content with a body is sent; otherwise the
        // current file stays.
        if ((!isEmpty(tran.getContenido())) && (!isEmpty(tran.getContenido().getContent()))) {
        contenidoCont.save(tran.getContenido(),
            tran.getMe(),
            "contenido",
            RemoveType.FISICO,
            ReferencedChangeType.CHANGE_AND_REMOVEFISICAL,
            ReferencedNullableType.NULL);
        }
        ContenidoRepositorio contenidoRepo = tran.build(Op.UPDATE);
        genLinks(tran);
        em.merge(contenidoRepo);

        repositorioCont.updateContenido(tran.getRepositorio(), contenidoRepo, tran.getDirectorio(), sizeOld);
        em.merge(contenidoRepo);
        return contenidoRepo;
    }

    @MethodName(name = "ARCHIVO_REM")
    public ContenidoRepositorio remove(RemoveContenidoTran tran) throws Exception {
        // findEx is used instead of find, so an unknown id is reported through that method rather
        // than returning null.
        ContenidoRepositorio contenido = findEx(tran.getId());

        // Users without the remove-any permission are checked through valid against the item's
        // creator.
        if (!SessionManager.getUser().isPermission("CONTENIDO_REPOSITORIO_REM_ANY")) {
            valid(!Objects.equals(SessionManager.getUserId(), contenido.getCreatedBy()), "No puedes eliminar este contenido.");
        }
        // Playback records are removed before the item they reference.
        List<Reproduccion> reproducciones = reproduccionCont.findByContenidoId(contenido.getId());
        for (Reproduccion reproduccion : reproducciones) {
            em.remove(reproduccion);
        }
        List<ContenidoLink> contenidoLinks = contenido.getContenidoLinks();
        Iterator<ContenidoLink> it = contenidoLinks.iterator();
        while(it.hasNext()){
            ContenidoLink contenidoLink = it.next();
            em.remove(contenidoLink);
            it.remove();
        }
        // The owning repository is found from the item and updated before the entity is deleted.
        Repositorio repositorio = repositorioCont.find(contenido);
        repositorioCont.removeContenido(repositorio, contenido);
        em.remove(contenido);
        return contenido;
    }

    /**
     * Resolves ids into entities and stores them on the transfer object: category and directory
     * may come back null, but the repository must exist. On create it saves an incoming file; on
     * update it loads the stored item and keeps its current directory when none was sent.
     */
    public void assign(ContenidoRepositorioTran tran, Op op) throws Exception {
        tran.setCategoria(categoriaContenidoCont.find(tran.getCategoriaId()));
        tran.setDirectorio(directorioCont.find(tran.getDirectorioId()));
        tran.setRepositorio(repositorioCont.findEx(tran.getRepositorioId()));
        if (Op.CREATE.equals(op)) {
            if (tran.getContenido() != null) {
                contenidoCont.save(tran.getContenido(), tran.getMe().getContenido(), "contenido",
                        RemoveType.NINGUNO,
                        ReferencedChangeType.NOTCHANGE,
                        ReferencedNullableType.NULL);
            }
        } else {
            tran.setMe(findEx(tran.getId()));
            if (tran.getDirectorio() == null) {
                tran.setDirectorio(tran.getMe().getDirectorio());
            }
        }
    }

    /**
     * Rejects a missing name or repository id and names over 100 characters. A create with neither
     * file content nor links fails. An update by a user without the update-any permission is
     * checked against the creator; this needs tran.getMe(), which assign sets.
     */
    public void validate(ContenidoRepositorioTran tran, Op op) throws Exception {
        emptyExc(tran.getNombre(), "Debe ingresar el nombre");
        emptyExc(tran.getRepositorioId(), "Debe ingresar el id del repositorio");
        maxLength(tran.getNombre(), 100, "El nombre puede tener un máximo de 100 letras.");

        if (Op.CREATE.equals(op) && (tran.getContenido() == null || tran.getContenido().getContent() == null) && isEmpty(tran.getContenidoLinks())) {
            throw new Ex("No se recibio el archivo o enlace.");
        }

        if (Op.UPDATE.equals(op) && !SessionManager.getUser().isPermission("CONTENIDO_REPOSITORIO_UPD_ANY")) {
            valid(!Objects.equals(SessionManager.getUserId(), tran.getMe().getCreatedBy()), "No puedes actualizar este contenido.");
        }
    }

    /**
     * Creates one ContenidoLink per incoming link and fills the embeddable address from the first
     * matching provider. A null list adds nothing. The length check runs before persist.
     */
    public void genLinks(ContenidoRepositorioTran tran) throws Exception {
        List<ContenidoLinkTran> contenidoLinkTrans = tran.getContenidoLinks();
        ContenidoRepositorio contenido = tran.getMe();

        if (contenidoLinkTrans != null) {
            for (ContenidoLinkTran contenidoLinkTran : contenidoLinkTrans) {
                ContenidoLink contenidoLink = new ContenidoLink();
                contenidoLink.setValue(contenidoLinkTran.getValue());
                contenidoLink.setContenidoServidor(contenidoLinkTran.getContenidoServidor());

                // A link counts as YouTube, Vimeo or DailyMotion when its declared server matches
                // or its value holds that word. The checks run in that order and the first match
                // wins; other links keep no generated value.
                if ((ContenidoServidor.YOUTUBE.equals((contenidoLinkTran.getContenidoServidor()))) 
                    || (contenidoLinkTran.getValue().contains("youtube"))){
                    contenidoLink.setValueGenerated(getYoutubeURL(contenidoLinkTran.getValue()));
                }else if ((ContenidoServidor.VIMEO.equals((contenidoLinkTran.getContenidoServidor())))
                    ||(contenidoLinkTran.getValue().contains("vimeo"))){
                    contenidoLink.setValueGenerated(getVimeoURL(contenidoLinkTran.getValue()));
                }else if ((ContenidoServidor.DAILYMOTION.equals((contenidoLinkTran.getContenidoServidor())))
                    ||(contenidoLinkTran.getValue().contains("dailymotion"))){
                    contenidoLink.setValueGenerated(getDailyMotionURL(contenidoLinkTran.getValue()));
                }

                contenidoLink.setContenidoRepositorio(contenido);
                contenidoLinkTran.setMe(contenidoLink);
                tran.getMe().getContenidoLinks().add(contenidoLink);
                maxLength(contenidoLink);
                em.persist(contenidoLink);
            }
        }
    }

    public String getYoutubeURL(String value) {
        String pattern = "(?<=watch\\?v=|/videos/|embed\\/|youtu.be\\/|\\/v\\/|\\/e\\/|watch\\?v%3D|watch\\?feature=player_embedded&v=|%2Fvideos%2F|embed%\u200c\u200b2F|youtu.be%2F|%2Fv%2F)[^#\\&\\?\\n]*";
        Pattern compiledPattern = Pattern.compile(pattern);
        Matcher matcher = compiledPattern.matcher(value);
    
        if(matcher.find()){
            return "https://www.youtube.com/embed/".concat(matcher.group());
        }
        return "";    
    }

    public String getVimeoURL(String value) {
        String pattern = "/https?:\\/\\/vimeo\\.com\\/[0-9]+$|https?:\\/\\/player\\.vimeo\\.com\\/video\\/[0-9]+$|https?:\\/\\/vimeo\\.com\\/channels|groups|album/igm";
        Pattern compiledPattern = Pattern.compile(pattern);
        Matcher matcher = compiledPattern.matcher(value);

        if(matcher.find()){
            return "https://player.vimeo.com/video/".concat(value.substring(value.lastIndexOf('/') + 1));
        }else if (value.contains("https://vimeo.com")) {
            return value.replace("https://vimeo.com", "https://player.vimeo.com/video");
        }
        return "";    
    }

    public String getDailyMotionURL(String value) {
        String pattern = "(?<=watch\\?v=|/videos/|embed\\/|dailymotion\\/|\\/v\\/|\\/e\\/|watch\\?v%3D|watch\\?feature=player_embedded&v=|%2Fvideos%2F|embed%\u200c\u200b2F|dailymotion%2F|%2Fv%2F)[^#\\&\\?\\n]*";
        Pattern compiledPattern = Pattern.compile(pattern);
        Matcher matcher = compiledPattern.matcher(value);

        if(matcher.find()){
            return "//www.dailymotion.com/embed/video/".concat(matcher.group());
        }else if (value.contains("https://www.dailymotion.com/video/")) {
            return value.replace("https://www.dailymotion.com/video/", "//www.dailymotion.com/embed/video/");
        }
        return "";    
    }

    /**
     * The target repository and directory must both exist. The stored item changes only when its
     * directory actually changes.
     */
    public ContenidoRepositorio move(ContenidoMoveTran tran) throws Exception {
        tran.setMe(findEx(tran.getId()));

        if (!SessionManager.getUser().isPermission("CONTENIDO_REPOSITORIO_MOVE_ANY")) {
            valid(!Objects.equals(SessionManager.getUserId(), tran.getMe().getCreatedBy()), "No puedes mover este contenido.");
        }

        Repositorio repo = repositorioCont.findEx(tran.getRepositorioId());
        tran.setRepositorio(repo);
        Directorio dir = directorioCont.findEx(tran.getDirectorioId());
        tran.setDirectorio(dir);
        Directorio directorioOld = tran.getMe().getDirectorio();
        // A folder without a parent is a repository's root and stays where it is.
        if (!Objects.equals(directorioOld, tran.getDirectorio()) && (directorioOld != null || !tran.getMe().isDirectorio())) {
            Repositorio repoNew = repositorioCont.find(dir);
            // When the new directory belongs to another repository, the item is disabled in its
            // old repository and added to the new one before its directory is reassigned.
            if (directorioOld != null && !repoNew.equals(repositorioCont.find(directorioOld))) {
                repositorioCont.disableContenido(tran.getMe());
                repositorioCont.addContenido(repoNew, tran.getMe(), dir);
            }
            tran.getMe().setDirectorio(tran.getDirectorio());
            em.merge(tran.getMe());
        }

        return tran.getMe();
    }

    /**
     * Hard-deletes an item. For a folder it first recurses into each child, so the deepest items
     * go first, and then it deletes the item's links, its playback records and the item itself. No
     * permission check and no repository update happen here.
     */
    public ContenidoRepositorio destroy(ContenidoRepositorio contenido) {
        if (contenido.isDirectorio()) {
            Directorio directorio = (Directorio) contenido;
            List<ContenidoRepositorio> contenidos = findByDirectorio(directorio);
            for (ContenidoRepositorio c : contenidos) {
                destroy(c);
            }
        }
        for (ContenidoLink contenidoLink : contenido.getContenidoLinks()) {
            em.remove(contenidoLink);
        }
        List<Reproduccion> reproducciones = reproduccionCont.findByContenidoId(contenido.getId());
        for (Reproduccion reproduccion : reproducciones) {
            em.remove(reproduccion);
        }
        em.remove(contenido);
        return contenido;
    }

    /**
     * Clears the item's category and merges it, leaving the rest of the item unchanged.
     */
    public void removeCategoria(ContenidoRepositorio contenido) {
        contenido.setCategoria(null);
        em.merge(contenido);
    }

    public List<ContenidoRepositorio> findContenidoByCategoria(CategoriaContenido categoriaContenido) {
        Query q = em.createNamedQuery("Contenido.list.categoria");
        q.setParameter("categoria", categoriaContenido);
        return q.getResultList();
    }

    public List<ContenidoRepositorio> findCreatedBy(Long userId) {
        Query q = em.createNamedQuery("ContenidoRepositorio.find.createdByUserId");
        q.setParameter("userId", userId);
        return q.getResultList();
    }

    /**
     * When no item has the id, the id is retried as a directory, so folders resolve through this
     * method too.
     */
    @Override
    public ContenidoRepositorio find(Long id) {
        ContenidoRepositorio contenido = super.find(id);

        if (contenido == null) {
            contenido = directorioCont.find(id);
        }
        return contenido;
    }

    /**
     * Returns the plain items followed by any directories with the same ids.
     */
    public List<ContenidoRepositorio> find(List<Long> ids) throws Exception {
        List<ContenidoRepositorio> contenidos = new LinkedList<>();
        contenidos.addAll(super.find(ids));
        contenidos.addAll(directorioCont.find(ids));
        return contenidos;
    }

    /**
     * Lists the children of a directory that must exist. Type "D" keeps only folders, "C" keeps
     * only non-folders, and null or any other value returns all of them. For example, if the
     * children are a folder and two files, "C" returns the two files.
     */
    public List<ContenidoRepositorio> find(GetTran tran, Long contenidoId, String tipo) throws Exception {
        Directorio directorio = directorioCont.findEx(contenidoId);
        List<ContenidoRepositorio> contenidos = new LinkedList<>();
        if (findByDirectorio(directorio) != null) {
            if (tipo == null) {
                return findByDirectorio(directorio);
            } else {
                switch (tipo) {
                    case "D":
                        for (ContenidoRepositorio contenido : findByDirectorio(directorio)) {
                            if (contenido.isDirectorio()) {
                                contenidos.add(contenido);
                            }
                        }
                        return contenidos;
                    case "C":
                        for (ContenidoRepositorio contenido : findByDirectorio(directorio)) {
                            if (!contenido.isDirectorio()) {
                                contenidos.add(contenido);
                            }
                        }
                        return contenidos;
                    default:
                        return findByDirectorio(directorio);
                }
            }
        } else {
            return contenidos;
        }
    }

    /**
     * This removal entry point always throws; deletion goes through remove(RemoveContenidoTran).
     */
    @Override
    public ContenidoRepositorio remove(RemoveTran tran) throws Exception {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public ResultPaginated findContenidos(ContenidoFilterTran tran) throws Ex {

        CriteriaBuilder cb = em.getCriteriaBuilder();
        // Raw types: the query switches to Directorio when only directories are requested
        CriteriaQuery query = cb.createQuery(ContenidoRepositorio.class);
        Root contenidos = query.from(ContenidoRepositorio.class);
        // Type "D" rebuilds the query over Directorio so that only folders are selected; any other
        // type keeps the ContenidoRepositorio query.
        if (!isEmpty(tran.getTipo())) {
            if (tran.getTipo().equals("D")) {

                query = cb.createQuery(Directorio.class);
                contenidos = query.from(Directorio.class);
            }
        }
        // A missing filter becomes empty, so the like pattern "%%" matches every name. A filter
        // "abc" becomes "%ABC%", compared case-insensitively against the upper-cased name.
        tran.setFiltro(isEmpty(tran.getFiltro()) ? "" : tran.getFiltro());
        String nombre = "%".concat(tran.getFiltro()).concat("%");
        Directorio directorio = directorioCont.findEx(tran.getDirectorioId());
        boolean filterEstado = isEmpty(tran.getEstado()) ? false : tran.getEstado().trim().equals("") ? false : true;
        boolean todos = filterEstado ? tran.getEstado().trim().equals("todos") : false;
        List<Predicate> predicates = new LinkedList<>();
        predicates.add(cb.equal(contenidos.get("directorio"), directorio));
        predicates.add(cb.like(cb.upper(contenidos.get("nombre")), nombre.toUpperCase()));

        // Estado "activo" keeps rows whose deletedAt is null and "eliminado" keeps rows where it
        // is set; any other value adds no state condition.
        if (!isEmpty(tran.getEstado())) {
            if (!tran.getEstado().trim().equals("todo")) {
                if (tran.getEstado().trim().equals("activo")) {
                    predicates.add(cb.isNull(contenidos.get("deletedAt")));
                } else if (tran.getEstado().trim().equals("eliminado")) {
                    predicates.add(cb.not(cb.isNull(contenidos.get("deletedAt"))));
                }
            }
        }
        // Category ids that resolve to no categories add no condition, so the query is not
        // filtered by category.
        if (!isEmpty(tran.getCategoriaIds())) {
            List<CategoriaContenido> categoriaContenidos = categoriaContenidoCont.find(tran.getCategoriaIds());
            if (!isEmpty(categoriaContenidos)) {
                predicates.add(contenidos.get("categoria").in(categoriaContenidos));
            }
        }
        
        Predicate pWhere = cb.and(predicates.toArray(new Predicate[0]));
        // Results are ordered by name, descending, and paged through the inherited paginate helper
        // using the transfer object.
        query.select(contenidos)
                .where(pWhere)
                .orderBy(cb.desc(contenidos.get("nombre")));
        return paginate(query, tran);
    }

    @MethodName(name = "CONTENIDO_REPOSITORIO_SEARCH")
    public ResultPaginated search(SearchDTO search) throws Exception {
        // Delegates to the inherited search, passing the key "search".
        return super.search(search, "search");
    }

    public List<ContenidoRepositorio> findByDirectorio(Directorio directorio) {
        Query q = em.createNamedQuery("ContenidoRepositorio.find.directorio");
        q.setParameter("directorio", directorio);
        return q.getResultList();
    }
    
    /**
     * Runs the same named directory query, binding the repository as the "directorio" parameter.
     */
    public List<ContenidoRepositorio> findByRepositorio(Repositorio repositorio) {
        Query q = em.createNamedQuery("ContenidoRepositorio.find.directorio");
        q.setParameter("directorio", repositorio);
        return q.getResultList();
    }
}
