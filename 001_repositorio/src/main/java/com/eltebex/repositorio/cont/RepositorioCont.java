/*
 * Manages storage repositories and the content uploaded to them, keeping two space ledgers in
 * step: the repository's own Capacidad and one CapacidadUser record per member user, each holding
 * limits and used space. Repository create, update and remove build an entity from a
 * RepositorioTran, validate it, and create, copy or delete the matching CapacidadUser records
 * alongside it. The content operations (add, update, remove, disable, enable) first check rights,
 * the mime policy and capacity, then move used space on both ledgers by the content size and merge
 * the entities. Add, update and remove also mail a change notice. The session user from
 * SessionManager decides permissions and whose ledger add and update charge, while remove, disable
 * and enable credit or charge the content's creator.
 */
package com.eltebex.repositorio.cont;

import com.alsalor.base.security.cont.UserCont;
import com.alsalor.base.security.entities.User;
import com.alsalor.core.GenericContTran;
import com.alsalor.core.VertxUtil;
import com.alsalor.core.config.ServerConfigCont;
import com.alsalor.core.config.SistemConfig;
import com.alsalor.core.ex.Ex;
import com.alsalor.core.extras.Op;
import com.alsalor.core.logicalremove.RemoveTran;
import com.alsalor.core.pagination.PaginateTran;
import com.alsalor.core.session.SessionManager;
import com.alsalor.mailing.Mail;
import com.alsalor.mailing.Mailing;
import com.alsalor.methodname.MethodName;
import com.eltebex.repositorio.entities.Capacidad;
import com.eltebex.repositorio.entities.CapacidadUser;
import com.eltebex.repositorio.entities.ContenidoRepositorio;
import com.eltebex.repositorio.entities.Directorio;
import com.eltebex.repositorio.entities.MimeTypeGroup;
import com.eltebex.repositorio.entities.Policy;
import com.eltebex.repositorio.entities.Repositorio;
import com.eltebex.repositorio.tran.RepositorioTran;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import javax.persistence.Query;

/**
 * Stateless bean whose persistence plumbing and helpers (em, findEx, singleResult, valid, isEmpty,
 * emptyExc) come from GenericContTran; the collaborators below are injected by the container.
 */
@Stateless
@LocalBean
public class RepositorioCont extends GenericContTran<Repositorio, RepositorioTran>{
    @EJB 
    private UserCont userCont;
    @EJB 
    private CapacidadCont capacidadCont;
    @EJB 
    private CapacidadUserCont capacidadUserCont;
    @EJB 
    private MimeTypeGroupCont mimeTypeGroupCont;    
    @EJB 
    private ContenidoRepositorioCont contenidoCont;
    
    /**
     * The MethodName aspect runs before and after this method.
     */
    @Override
    @MethodName(name = "REPOSITORIO_ADD")
    public Repositorio create(RepositorioTran tran) throws Exception{
        
        
        // Defaults are filled before validation, so capacidadCont.validate always receives a
        // non-null Capacidad. A repository created with no mime groups gets every group that
        // mimeTypeGroupCont returns.
        generateDefaultTran(tran);
        validate(tran, Op.CREATE);
                
        Repositorio retorno = tran.build(Op.CREATE);
        
        // The root directory is persisted before the repository that refers to it.
        em.persist(retorno.getRoot());
        em.persist(retorno);
        
        // With an owner, the owner gets a CapacidadUser whose Capacidad is a new object holding
        // copies of the repository's three values, so the two ledgers can later change
        // independently. Without an owner no member record is made, so havePermission is false for
        // every user of the new repository.
        if(retorno.getOwner() != null){
            CapacidadUser capacidadUser = new CapacidadUser();
            Capacidad capacidad = new Capacidad();
            capacidad.setCapacidadIndividual(retorno.getCapacidad().getCapacidadIndividual());
            capacidad.setCapacidadTotal(retorno.getCapacidad().getCapacidadTotal());
            capacidad.setEspacioUtilizado(retorno.getCapacidad().getEspacioUtilizado());
            
            capacidadUser.setCapacidad(capacidad);
            capacidadUser.setRepositorio(retorno);
            capacidadUser.setUser(retorno.getOwner());
            em.persist(capacidadUser);
            em.merge(retorno);
        }
                
        return retorno;
    }
    
    @Override
    @MethodName(name = "REPOSITORIO_UPD")
    public Repositorio update(RepositorioTran tran) throws Exception{
        validate(tran, Op.UPDATE);
        // Captured before build runs, so the owner comparison below can tell whether the request
        // changed the owner.
        User ownerOld = tran.getMe().getOwner();
        
        Repositorio retorno = tran.build(Op.UPDATE);
        
        // The stored group set is reconciled in place rather than replaced: groups absent from the
        // request are dropped, then the request's groups are added, leaving exactly the requested
        // set. Example: stored {A, B} and requested {B, C} gives removal set {A} and final set {B,
        // C}.
        Set<MimeTypeGroup> mimeArchivoToRemove = new HashSet<>();
        retorno.getMimeTypeGroups().stream().filter((mimeTypeGroup) -> !(tran.getMimeTypeGroups().contains(mimeTypeGroup))).forEach((mimeTypeGroup) -> {
            mimeArchivoToRemove.add(mimeTypeGroup);
        });
      
        retorno.getMimeTypeGroups().removeAll(mimeArchivoToRemove);
        retorno.getMimeTypeGroups().addAll(tran.getMimeTypeGroups());
        
        if(ownerOld != retorno.getOwner()){
            if(ownerOld != null){
                List<CapacidadUser> capacidadUsers = capacidadUserCont.findByRepositorio(retorno);
                for(CapacidadUser c : capacidadUsers){
                    if(c.getUser().equals(retorno.getOwner())){ 
                        em.remove(c);
                        break;
                    }
                }
            }
            
            // The new owner gets a fresh CapacidadUser with copies of the repository's limits and
            // used space, as in create.
            if(retorno.getOwner() != null){
                CapacidadUser capacidadUser = new CapacidadUser();
                Capacidad capacidad = new Capacidad();
                capacidad.setCapacidadIndividual(retorno.getCapacidad().getCapacidadIndividual());
                capacidad.setCapacidadTotal(retorno.getCapacidad().getCapacidadTotal());
                capacidad.setEspacioUtilizado(retorno.getCapacidad().getEspacioUtilizado());
            
                capacidadUser.setCapacidad(capacidad);
                capacidadUser.setRepositorio(retorno);
                capacidadUser.setUser(retorno.getOwner());
                em.persist(capacidadUser);
                
            }
            
        }else if(retorno.getOwner() != null){
            // With the owner unchanged, the owner's record is looked up and its three values
            // overwritten with the repository's, so edited repository limits carry over to the
            // owner. Other members' records are left as they are, and if the owner has no record
            // nothing is written.
            List<CapacidadUser> capacidadUsers = capacidadUserCont.findByRepositorio(retorno);
            CapacidadUser capacidadUser = null;
            for(CapacidadUser c : capacidadUsers){
                if(c.getUser().equals(retorno.getOwner())){ 
                    capacidadUser = c;                
                    break;
                }
            }
            
            if(capacidadUser != null){
                capacidadUser.getCapacidad().setCapacidadIndividual(retorno.getCapacidad().getCapacidadIndividual());
                capacidadUser.getCapacidad().setCapacidadTotal(retorno.getCapacidad().getCapacidadTotal());
                capacidadUser.getCapacidad().setEspacioUtilizado(retorno.getCapacidad().getEspacioUtilizado());
            
                capacidadUser.setCapacidad(capacidadUser.getCapacidad());
                em.merge(capacidadUser);
            }
        }
        em.merge(retorno);
        
        // Keeps the root directory's name equal to the repository's name; updateRoot repairs the
        // same rule across all repositories.
        retorno.getRoot().setNombre(retorno.getNombre());
        em.merge(retorno.getRoot());
        
        return retorno;
    }
    
    @Override
    @MethodName(name = "REPOSITORIO_REM")
    public Repositorio remove(RemoveTran tran) throws Exception{
        Repositorio retorno = findEx(tran.getId());
        // Member records are deleted before the repository they point to; iterator.remove only
        // empties the fetched list, while em.remove deletes each record.
        List<CapacidadUser> capacidadUsers = capacidadUserCont.findByRepositorio(retorno);
        for(Iterator<CapacidadUser> iterator = capacidadUsers.iterator() ; iterator.hasNext();){
            CapacidadUser capacidadUser = iterator.next();
            iterator.remove();
            em.remove(capacidadUser);
        }
        
        em.remove(retorno);
        
        return retorno;
    }
    
    /**
     * Fills the missing parts of a request: empty Capacidad objects for the repository and for
     * per-user limits, all known mime groups when none are given, and ACCEPT as the mime policy.
     * Then capacidadCont fills defaults inside both Capacidad objects.
     */
    public void generateDefaultTran(RepositorioTran repositorioTran) throws Exception{       
        if(repositorioTran.getCapacidad() == null)
            repositorioTran.setCapacidad(new Capacidad());
        
        if(repositorioTran.getMimeTypeGroups() == null || repositorioTran.getMimeTypeGroups().isEmpty())
            repositorioTran.setMimeTypeGroups(getDefaultMimeGroup());
        
        if(repositorioTran.getCapacidadUser()== null)
            repositorioTran.setCapacidadUser(new Capacidad());

        if(repositorioTran.getMimePolicy()== null)
            repositorioTran.setMimePolicy(Policy.ACCEPT);
        
        capacidadCont.generateDefaultCapacidad(repositorioTran.getCapacidad());
        capacidadCont.generateDefaultCapacidad(repositorioTran.getCapacidadUser());
    }
    
    /**
     * Resolves the owner from ownerId and, only for updates, loads the stored repository into me,
     * which update reads for the previous owner. Capacity checks are delegated to capacidadCont
     * together with the operation.
     */
    private void validate(RepositorioTran repositorioTran, Op op) throws Exception{
        repositorioTran.setOwner(userCont.find(repositorioTran.getOwnerId()));
                
        if(Op.UPDATE.equals(op)) {
            repositorioTran.setMe(findEx(repositorioTran.getId()));
        }
        
        capacidadCont.validate(repositorioTran.getCapacidad(), op);        
    }
    
    /**
     * Attaches content to a directory of the repository and charges its size. Order matters:
     * rights, then mime type, then the repository and user capacity checks; used-space counters
     * change only after every check has passed.
     */
    public Repositorio addContenido(Repositorio repositorio, ContenidoRepositorio contenido, Directorio padre) throws Exception{
        // Throughout this class the first argument of valid is the rejecting condition; here it is
        // the session user having no CapacidadUser in the repository.
        valid( !havePermission(repositorio), "No tienes permisos sobre este repositorio");
        // A null or empty parent means the repository's root directory.
        padre = isEmpty(padre) ? repositorio.getRoot() : padre;
        contenido.setDirectorio(padre);
        
        checkMimeType(repositorio, contenido);
        checkCapacidad(repositorio, contenido);        

        // The session user's record is required; checkCapacidadUser has already demanded it when a
        // size is set.
        CapacidadUser capacidadUser = findCapacidadUserEx(repositorio, SessionManager.getUser());
        
        // Content with no size is stored without charging either ledger. Example: used 300 and
        // size 50 give 350 on the repository and on the uploader's record.
        if(contenido.getSize() != null){
            repositorio.getCapacidad().setEspacioUtilizado(repositorio.getCapacidad().getEspacioUtilizado() +  contenido.getSize());
            capacidadUser.getCapacidad().setEspacioUtilizado(capacidadUser.getCapacidad().getEspacioUtilizado() +  contenido.getSize());
        }
        em.merge(repositorio);
        em.merge(capacidadUser);
        em.merge(padre);
        
        sendNotification(repositorio, contenido, SessionManager.getUser(), Op.CREATE);
        
        return repositorio;
    }
    
    /**
     * Replaces content: the old size is credited back and the new size charged, so the net change
     * is new minus old. Example: used 500, sizeOld 120 and new size 200 leave 580. A null sizeOld
     * counts as 0 in the capacity check and credits nothing.
     */
    public Repositorio updateContenido(Repositorio repositorio, ContenidoRepositorio contenido, Directorio padre, Long sizeOld) throws Exception{
        valid(! havePermission(repositorio), "No tienes permisos sobre este repositorio");
        valid(! canUpdateOrDelete(repositorio, contenido), "No puedes editar el contenido");  
        // Only enabled content may be modified; disabled content has to go through enableContenido
        // first.
        valid(! contenido.isEnabled(), "No se puede modificar los contenidos eliminados");
        checkMimeType(repositorio, contenido);
        checkCapacidad(repositorio, contenido, sizeOld == null ? 0L : sizeOld);
        
        CapacidadUser capacidadUser = findCapacidadUserEx(repositorio, SessionManager.getUser());
        
        if(sizeOld != null) {
            repositorio.getCapacidad().setEspacioUtilizado(repositorio.getCapacidad().getEspacioUtilizado() -  sizeOld);
            capacidadUser.getCapacidad().setEspacioUtilizado(capacidadUser.getCapacidad().getEspacioUtilizado() -  sizeOld);
        }
        
        if(contenido.getSize() != null) {
            repositorio.getCapacidad().setEspacioUtilizado(repositorio.getCapacidad().getEspacioUtilizado() +  contenido.getSize());
            capacidadUser.getCapacidad().setEspacioUtilizado(capacidadUser.getCapacidad().getEspacioUtilizado() +  contenido.getSize());
        }
       
        em.merge(repositorio);
        em.merge(capacidadUser);
        
        sendNotification(repositorio, contenido, SessionManager.getUser(), Op.UPDATE);
        
        return repositorio;
    }
    
    public Repositorio removeContenido(Repositorio repositorio, ContenidoRepositorio contenido) throws Exception{       
        // Either the rights given by canUpdateOrDelete or the CONTENIDO_REPOSITORIO_REM_ANY
        // permission is enough to delete.
        valid(!canUpdateOrDelete(repositorio,contenido) && !SessionManager.getUser().isPermission("CONTENIDO_REPOSITORIO_REM_ANY"), "No puedes eliminar este contenido");
                
        Directorio directorioPadre = contenido.getDirectorio();
        // The credit goes to the creator's record, not the session user's; when the creator has no
        // record in this repository, only the repository's counter changes.
        CapacidadUser capacidadUser = findCapacidadUser(repositorio,userCont.find(contenido.getCreatedBy()));
        // Content that already carries deletedAt or deletedBy is treated as already credited,
        // which is what disableContenido does, so its size is not credited twice.
        if(contenido.getDeletedAt() == null && contenido.getDeletedBy() == null && contenido.getSize() != null ){ 
            repositorio.getCapacidad().setEspacioUtilizado(repositorio.getCapacidad().getEspacioUtilizado() - contenido.getSize());            
            if(capacidadUser != null){
                capacidadUser.getCapacidad().setEspacioUtilizado(capacidadUser.getCapacidad().getEspacioUtilizado() - contenido.getSize());                
                em.merge(capacidadUser);
            }
        }
        
        // The content entity is deleted only when at least one repository has the content's root
        // as its root; the notification is sent in either case.
        List<Repositorio> repositorios = findAll(contenido);
        
        em.merge(repositorio);
        em.merge(directorioPadre);        
        
        if(repositorios != null && !repositorios.isEmpty()){            
            em.remove(contenido);
        }
        
        sendNotification(repositorio, contenido, SessionManager.getUser(), Op.DELETE);
        
        return repositorio;
        
    }
    
    /**
     * Credits back the space of content being disabled; it only reads deletedAt and deletedBy and
     * does not set them. The repository is found through the content's root, and the credit goes
     * to the creator's record.
     */
    public Repositorio disableContenido(ContenidoRepositorio contenido) throws Ex {
       Repositorio repositorio = find(contenido);
       User user = userCont.find(contenido.getCreatedBy());
       
       valid(isEmpty(repositorio), "Este contenido no pertenece a un repositorio");
       
       CapacidadUser capacidadUser = findCapacidadUser(repositorio, user);
       
       valid(! canUpdateOrDelete(repositorio, contenido),"No puedes borrar este contenido.");
       
       if (contenido instanceof Directorio){
           // A directory can be disabled only when none of its direct children is enabled; the
           // loop turns contenidoEnabled true at the first enabled child and never back to false.
           List<ContenidoRepositorio> contenidos = contenidoCont.findByDirectorio((Directorio) contenido);
           
           boolean contenidoEnabled = false;
           
           for(ContenidoRepositorio c : contenidos) {
               contenidoEnabled = c.isEnabled() ? c.isEnabled() : contenidoEnabled;
           }
           
           valid(contenidoEnabled,"Este directorio posee contenidos. Para poder borrarlo primero borre sus contenidos.");
       }
  
       // Only content not yet marked deleted is credited, the same guard as in removeContenido.
       if (contenido.getDeletedAt() == null && contenido.getDeletedBy() == null){
           
           if(repositorio != null && contenido.getSize() != null){
                                          
               repositorio.getCapacidad().setEspacioUtilizado(repositorio.getCapacidad().getEspacioUtilizado() - contenido.getSize());
       
               if(capacidadUser != null){
                   capacidadUser.getCapacidad().setEspacioUtilizado(capacidadUser.getCapacidad().getEspacioUtilizado() - contenido.getSize());
                   em.merge(capacidadUser);
               } 
               em.merge(repositorio);
               
           }                      
       } 
       
       return repositorio;
    }
    
    /**
     * Counterpart of disableContenido: re-charges the size of content marked deleted, after
     * checking rights, that the parent directory is not itself marked deleted, and that the
     * repository still has room.
     */
    public Repositorio enableContenido(ContenidoRepositorio contenido) throws Ex {
        Repositorio repositorio = find(contenido);
        Directorio directorio = contenido.getDirectorio();
        valid(! canUpdateOrDelete(repositorio,contenido), "No puedes restaurar este contenido.");
        // Precondition: the content has a parent directory, since its fields are read here
        // directly.
        valid(directorio.getDeletedAt() != null || (directorio.getDeletedBy() != null), 
                "No se puede restaurar este contenido porque el directorio <b>"+directorio.getNombre()+"</b> que lo contenia tambien ha sido dado de baja.");
        
        CapacidadUser capacidadUser = findCapacidadUser(repositorio, userCont.find(contenido.getCreatedBy()));
        
        if (contenido.getDeletedAt() != null || (contenido.getDeletedBy() != null)){
           
            if( repositorio != null && contenido.getSize() != null){        
                // Only the repository's free space is checked before re-charging. Example: free 40
                // bytes and size 50 is rejected, while size 40 passes because valid rejects only
                // on greater.
                valid(contenido.getSize() > repositorio.getCapacidad().getEspacioDisponibleToByte(), 
                        "Con este archivo superas la capacidad total permitida de " + bytes(repositorio.getCapacidad().getCapacidadTotal()));
                
                repositorio.getCapacidad().setEspacioUtilizado(repositorio.getCapacidad().getEspacioUtilizado() + contenido.getSize());
                
                if (capacidadUser != null){
                    capacidadUser.getCapacidad().setEspacioUtilizado(capacidadUser.getCapacidad().getEspacioUtilizado() + contenido.getSize());
                    em.merge(capacidadUser);
                } 
                em.merge(repositorio);
                
            }                        
        }
        
        return repositorio;
    }
    
    
    /**
     * Checks a new upload against the repository's per-file limit capacidadIndividual and its free
     * space, then the same two checks on the session user's record. Example: per-file limit 100
     * and free 80: size 90 fails the free-space check, and size 80 passes.
     */
    public void checkCapacidad(Repositorio repositorio, ContenidoRepositorio contenido) throws Ex {
        if(contenido.getSize() != null){
            valid(contenido.getSize() > repositorio.getCapacidad().getCapacidadIndividual(), 
                "El tama\u00f1o del archivo supera el m\u00e1ximo permitido en el repositorio de " + bytes(repositorio.getCapacidad().getCapacidadIndividual()));
        
            valid(contenido.getSize() > repositorio.getCapacidad().getEspacioDisponibleToByte(), 
                "Con este archivo superas la capacidad total permitida en el repositorio de " + bytes(repositorio.getCapacidad().getCapacidadTotal()));

            checkCapacidadUser(repositorio, contenido);
        }
    }
    
    /**
     * Variant for replacements: oldSize is added to the free space because the old content's bytes
     * will be freed. Example: free 100, oldSize 40 and new size 130 give 130 > 140 false, so it
     * passes.
     */
    public void checkCapacidad(Repositorio repositorio, ContenidoRepositorio contenido, Long oldSize) throws Ex{
        if(contenido.getSize() != null){
     
            valid(contenido.getSize() > repositorio.getCapacidad().getCapacidadIndividual(), 
                "El tama\u00f1o del archivo supera el m\u00e1ximo permitido en el repositorio de " + bytes(repositorio.getCapacidad().getCapacidadIndividual()));
        
            valid(contenido.getSize() > repositorio.getCapacidad().getEspacioDisponibleToByte() + oldSize, 
                "Con este archivo superas la capacidad total permitida en el repositorio de " + bytes(repositorio.getCapacidad().getCapacidadTotal()));
        
            checkCapacidadUser(repositorio, contenido, oldSize);
        }
    }
    
    /**
     * Applies the per-file and free-space limits of the session user's own CapacidadUser; a user
     * with no record in the repository is rejected by findCapacidadUserEx before any size is
     * compared.
     */
    public void checkCapacidadUser(Repositorio repositorio, ContenidoRepositorio contenido) throws Ex{
        if(contenido.getSize() != null){
            User user = SessionManager.getUser();
        
            CapacidadUser capacidadUser = findCapacidadUserEx(repositorio, user);
        
            valid(contenido.getSize() > capacidadUser.getCapacidad().getCapacidadIndividual(), 
                "El tama\u00f1o del archivo supera el m\u00e1ximo permitido de " + bytes(capacidadUser.getCapacidad().getCapacidadIndividual()));
        
            valid(contenido.getSize() > capacidadUser.getCapacidad().getEspacioDisponibleToByte(),
                "Con este archivo superas la capacidad total permitida de " + bytes(capacidadUser.getCapacidad().getCapacidadTotal()));
        }
    }
    /**
     * Same checks as above, with oldSize added to the user's free space as in the replacement
     * variant of checkCapacidad.
     */
    public void checkCapacidadUser(Repositorio repositorio, ContenidoRepositorio contenido, Long oldSize) throws Ex{
        if(contenido.getSize() != null){
            User user = SessionManager.getUser();
        
            CapacidadUser capacidadUser = findCapacidadUserEx(repositorio, user);
        
            valid(contenido.getSize() > capacidadUser.getCapacidad().getCapacidadIndividual(), 
                "El tama\u00f1o del archivo supera el m\u00e1ximo permitido de " + bytes(capacidadUser.getCapacidad().getCapacidadIndividual()));
        
            valid(contenido.getSize() > capacidadUser.getCapacidad().getEspacioDisponibleToByte() + oldSize, 
                "Con este archivo superas la capacidad total permitida de " + bytes(capacidadUser.getCapacidad().getCapacidadTotal()));
        }
    }
    
    public void checkMimeType(Repositorio repositorio, ContenidoRepositorio contenido) throws Exception {
        checkMimeType(repositorio.getMimePolicy(), contenido, repositorio.getMimeTypeGroups());        
    }
    
    /**
     * Counts how many entries across the given groups equal the content type exactly, with
     * case-sensitive String.equals. Under ACCEPT the type must be listed at least once; under any
     * other policy it must not be listed at all. Content with an empty content type skips the
     * check.
     */
    public void checkMimeType(Policy policy, ContenidoRepositorio contenido, Set<MimeTypeGroup> mimeTypeGroups) throws Exception{
        if(!isEmpty(contenido.getContentType())){
            long count = 0;
            for(MimeTypeGroup mimeTypeGroup : mimeTypeGroups){
                for(String mimeType : mimeTypeGroup.getMimeTypes()){
                    if(mimeType.equals(contenido.getContentType()))
                        count++;
                }
            }
            
            if (policy.equals(Policy.ACCEPT)){
                valid(count == 0,String.format("El tipo de archivo <b>%s</b> no esta admitido en el repositorio.",contenido.getContentType()));                
            }else{
                valid(count > 0 , String.format("El tipo de archivo <b>%s</b> no esta admitido en el repositorio.",contenido.getContentType()));
            }
        }
    }
    
    /**
     * Removes what a user leaves behind in three steps and returns the same user; the user entity
     * itself is not deleted here.
     */
    public User destroy(User user) throws Exception{
        //1.Borramos los repositorios propios junto con sus capacidades por usuario
        List<Repositorio> ownedRepos = findByUserId(user.getId());
        for(Repositorio repositorio : ownedRepos){ 
            // Member records go before the repository they reference; the root's content tree is
            // then destroyed through contenidoCont.
            List<CapacidadUser> cus = capacidadUserCont.findByRepositorio(repositorio);
            for(CapacidadUser cu : cus) {
                em.remove(cu);
            }
            em.remove(repositorio);
            contenidoCont.destroy(repositorio.getRoot());
        }   
        //2.Borramos de manera definitiva los propios contenidos
        List<ContenidoRepositorio> contenidoRepositorios = contenidoCont.findCreatedBy(user.getId());
        for (ContenidoRepositorio contenidoRepositorio : contenidoRepositorios) {
            contenidoCont.destroy(contenidoRepositorio);
        }
        //3.Quitar las capacidades de este usuario en los demas repositorios
        List<CapacidadUser> capacidadUsers = capacidadUserCont.findByUserId(user.getId());
        for(CapacidadUser cu : capacidadUsers){
            em.remove(cu);
        }
        
        return user;
    }
    
    @MethodName(name = "REPOSITORIO_RESTORE_NAME")
    public void updateRoot(){
        List<Repositorio> repositorios = findAll();
        for(Repositorio repositorio : repositorios) {
            if(!isEmpty(repositorio.getRoot()) && !repositorio.getRoot().getNombre().equals(repositorio.getNombre())) {
                repositorio.getRoot().setNombre(repositorio.getNombre());
                em.merge(repositorio.getRoot());
            }
        }
    }
    
    /**
     * Return true if the session user has a capacidadUser in the repository
     */
    public boolean havePermission(Repositorio repositorio) throws Exception {
        // Membership means any CapacidadUser of the repository whose user equals the session user;
        // ownership alone does not count, although create and update give the owner a record.
        List<CapacidadUser> capacidadUsers = capacidadUserCont.findByRepositorio(repositorio);
        for(CapacidadUser capacidadUser : capacidadUsers){                                
            if(capacidadUser.getUser().equals(SessionManager.getUser())){                                                                   
                return true;
            }
        }
        return false;
    }
    
    /**
     * Rights are decided in this order: no session user gets false, a root user true, then the
     * repository's owner, then the content's creator, compared by id because createdBy is matched
     * against the user's id.
     */
    private boolean canUpdateOrDelete(Repositorio repositorio, ContenidoRepositorio contenido) {
        User user = SessionManager.getUser();
        
        if(isEmpty(user)) {
            return false;
        }
        if(user.isRoot()){
            return true;
        }
       
        if (!(isEmpty(repositorio)) &&  !isEmpty(repositorio.getOwner()) &&  user.equals(repositorio.getOwner())){
            return true;
        
        } else if (!(isEmpty(contenido)) && !isEmpty(contenido.getCreatedBy()) && user.getId().equals(contenido.getCreatedBy())){
            return true;
        }
        
        return false;
    }    
    
    public boolean contains(MimeTypeGroup mimeTypeGroup, String contentType){       
        return mimeTypeGroup.getMimeTypes().contains(contentType);
    }
    
    /**
     * All mime type groups as a set; any exception from the lookup is swallowed and gives an empty
     * set, which generateDefaultTran then stores as the default.
     */
    public Set<MimeTypeGroup> getDefaultMimeGroup(){
        Set<MimeTypeGroup> retorno = new HashSet<>();
        try{
            retorno = mimeTypeGroupCont.findAll().stream().collect(Collectors.toSet());
        }catch(Exception e){
        }
        return retorno;
    }
    
    /**
     * Uses the same named query as findAll below, but singleResult returns one repository instead
     * of every match.
     */
    public Repositorio find(ContenidoRepositorio contenido){
        Query q = em.createNamedQuery("Repositorio.by.root");
        q.setParameter("root", contenido.getRoot());
        return singleResult(q);
    }
    
    public List<Repositorio> findAll(ContenidoRepositorio contenido){
        Query q = em.createNamedQuery("Repositorio.by.root");
        q.setParameter("root", contenido.getRoot());
        return q.getResultList();
    }
    
    /**
     * The Ex variants hand the result to emptyExc with a message, for callers where finding no
     * repository is an error.
     */
    public List<Repositorio> findByUserIdEx(Long userId, String sms) throws Exception{
        List<Repositorio> repositorio = findByUserId(userId);
        emptyExc(repositorio, sms);
        return repositorio;
    }
    
    public List<Repositorio> findByUserIdEx(Long userId) throws Exception{
        return findByUserIdEx(userId, "No se encontro el repositorio.");
    }
    
    /**
     * Owned repositories, matched on ownerId; findMe below uses a different query keyed on userId.
     */
    public List<Repositorio> findByUserId(Long userId){
        Query q = em.createNamedQuery("Repositorio.by.ownerId");
        q.setParameter("ownerId", userId);
        return q.getResultList();
    }
    
    /**
     * Looks up one user's record in one repository by both ids and may return null;
     * findCapacidadUserEx turns that null into an Ex.
     */
    public CapacidadUser findCapacidadUser(Repositorio repositorio, User user){
        Query q = em.createNamedQuery("CapacidadUser.find.userId&repositorioId");
        q.setParameter("userId", user.getId());
        q.setParameter("repoId",repositorio.getId());
        return singleResult(q);
    }
    
    public CapacidadUser findCapacidadUserEx(Repositorio repositorio, User user) throws Ex {
        CapacidadUser capacidadUser = findCapacidadUser(repositorio, user);
        if(capacidadUser == null){
            throw new Ex("No se encontro la capacidad para el usuario en el repositorio.");
        }
        
        return capacidadUser;
    }
    
    
    
    
    
    /**
     * Formats a byte count with two decimals and a binary unit whose index is floor(log base 1024
     * of bytes). Example: 1536 gives about 1.06, index 1, 1536 / 1024 = 1.5, so "1.50 KB"; 3145728
     * gives index 2 and "3.00 MB". String.format uses the default locale for the decimal
     * separator.
     */
    public static String bytes(Long bytes) {        
          String[] units = { "B", "KB", "MB", "GB", "TB", "PB" };
          // log of values below 1 has no unit index
          if (bytes < 1) {
              return String.format("%.2f ", bytes.doubleValue()) + units[0];
          }
          Double number = Math.floor(Math.log(bytes) / Math.log(1024));
          Double result = bytes / Math.pow(1024, Math.floor(number));
          return String.format("%.2f ", result) + units[number.intValue()];
       } 
    
    /**
     * Mails one notice about a content change when owner or member notification is on. All
     * recipients go on a single Mail sent through the Mailing service from VertxUtil, and users
     * with no email address are skipped. The verb follows op, with any op other than CREATE,
     * UPDATE or DELETE worded as a modification.
     */
    public void sendNotification(Repositorio repositorio, ContenidoRepositorio contenidoRepositorio, User user, Op op) throws Ex{
        if (repositorio.isNotificationOwner() || repositorio.isNotificationMembers()){
            // Obtener el nombre del sistema
            SistemConfig sc = (SistemConfig) ServerConfigCont.read("sistem", SistemConfig.class);
            String systemName = sc.getSystemName();   
            String subject = String.format("%s - Cambios en el repositorio '%s'", systemName, repositorio.getNombre());
            String content;
            String action;
            switch (op) {
                case CREATE:
                    action = "agreg\u00f3";
                    break;
                case UPDATE:
                    action = "modific\u00f3";
                    break;
                case DELETE:
                    action = "elimin\u00f3";
                    break;
                default:
                    action = "modific\u00f3";
            }
            // The acting user is named by the persona's full name, falling back to the user name
            // when there is no persona.
            content = String.format("El usuario '%s' %s el contenido '%s' al repositorio '%s'", 
                    user.getPersona() != null 
                            ? user.getPersona().getNombreCompleto()
                            : user.getName(),
                    action,
                    contenidoRepositorio.getNombre(),
                    repositorio.getNombre());
            Mailing mailing = (Mailing) VertxUtil.getMs(Mailing.class);
            Mail mail = new Mail().setSubject(subject).setText(content);
            // notificar al owner
            if (repositorio.isNotificationOwner() && repositorio.getOwner() != null && repositorio.getOwner().getCorreo() != null){
                final String[] tos = new String[] {repositorio.getOwner().getCorreo()};
                mail.addTo(tos);
            }
            // notificar a los miembros
            if (repositorio.isNotificationMembers()){
                List<CapacidadUser> capacidadUsers = capacidadUserCont.findByRepositorio(repositorio);
                for(CapacidadUser capacidadUser : capacidadUsers){
                    if (capacidadUser.getUser().getCorreo() != null){
                        final String[] tos = new String[] {capacidadUser.getUser().getCorreo()};
                        mail.addTo(tos);
                    }
                }
            }
            mailing.send(mail);
        }
    }
    
    /**
     * Repositories linked to the session user through the Repositorio.by.userId query.
     */
    public List<Repositorio> findMe(){
        Query q = em.createNamedQuery("Repositorio.by.userId");
        q.setParameter("userId", SessionManager.getUserId());
        return q.getResultList();
    }
    
    /**
     * The personal repository is the one named after the user's persona full name, so the user
     * must have a persona.
     */
    public Repositorio findPersonal(User user){
        Query q = em.createNamedQuery("Repositorio.by.userId&nombre");
        q.setParameter("userId", user.getId());
        q.setParameter("nombre", user.getPersona().getNombreCompleto()); 
        return singleResult(q);
    }
    
    /**
     * Paginated, filtered listing of the session user's repositories, delegated entirely to
     * capacidadUserCont.
     */
    public Object findMe(PaginateTran tran, String filter){
        return capacidadUserCont.findRepositoriosMe(tran, filter);
    }
        
}
