/*
 * Adds repository-level checks before secured methods run, after the base listener's own checks.
 * Only a non-root session user is checked. For the content methods in mnList, the user needs
 * ownership of or a capacity on the target repository, and must have created any existing content.
 * For capacity-user methods, the user needs CAPACIDAD_USER_ANY or ownership of the repository. A
 * failed check throws Ex, which stops the call.
 */
package com.eltebex.repositorio.security;

import com.alsalor.base.security.entities.User;
import com.alsalor.base.security.extras.SecurityMethodListenerImp;
import com.alsalor.core.CoreGlobal;
import com.alsalor.core.ex.Ex;
import com.alsalor.core.logicalremove.RemoveTran;
import com.alsalor.core.session.SessionManager;
import com.alsalor.methodname.MethodName;
import com.eltebex.repositorio.cont.CapacidadUserCont;
import com.eltebex.repositorio.cont.ContenidoRepositorioCont;
import com.eltebex.repositorio.cont.RepositorioCont;
import com.eltebex.repositorio.entities.CapacidadUser;
import com.eltebex.repositorio.entities.ContenidoRepositorio;
import com.eltebex.repositorio.entities.Repositorio;
import com.eltebex.repositorio.tran.CapacidadUserTran;
import com.eltebex.repositorio.tran.ContenidoRepositorioTran;
import com.eltebex.repositorio.tran.RemoveContenidoTran;

import java.util.Arrays;
import java.util.List;

import org.aspectj.lang.JoinPoint;

public class SecurityMethodListenerRepositorioImp extends SecurityMethodListenerImp {
    /**
     * Content method names checked below. A first argument that is neither
     * ContenidoRepositorioTran nor RemoveContenidoTran skips these checks.
     */
    private List<String> mnList=Arrays.asList("ARCHIVO_ADD","ARCHIVO_UPD",
            "ARCHIVO_REM","DIRECTORIO_ADD","DIRECTORIO_UPD","DIRECTORIO_REM",
            "TEXTO_ADD","TEXTO_UPD","TEXTO_REM");

    @Override
    public void onMethodInvokeBefore(MethodName methodName, JoinPoint jp) throws Exception {
        super.onMethodInvokeBefore(methodName, jp);
        // Without session data there is no user to check, so the call goes ahead.
        if(SessionManager.getSessionData()==null) return;
        User user=SessionManager.getUser();
        if(user.isRoot()) return;
        RepositorioCont rCont=CoreGlobal.injectEJB(RepositorioCont.class);
        ContenidoRepositorioCont cCont=CoreGlobal.injectEJB(ContenidoRepositorioCont.class);
        Object[] args=jp.getArgs();
        // args.length>0 guards the args[0] reads in this branch.
        if(mnList.stream().anyMatch(x->methodName.name().equals(x))&&args.length>0){
            if(args[0] instanceof ContenidoRepositorioTran){
                ContenidoRepositorioTran contenidoTran=(ContenidoRepositorioTran) args[0];
                Repositorio repositorio=rCont.find(contenidoTran.getRepositorioId());
                // A repository that is not found skips this check. Otherwise the user must own it
                // or hold a CapacidadUser on it.
                if(repositorio!=null&&
                        !user.equals(repositorio.getOwner())&&
                        rCont.findCapacidadUser(repositorio, user)==null){
                    throw new Ex("No tienes permisos sobre este repositorio.");
                }
                // A null id means new content, so the creator check applies only to existing
                // items. Content created by user 7 and edited by user 9 is refused.
                if(contenidoTran.getId()!=null){
                    ContenidoRepositorio c=cCont.find(contenidoTran.getId());
                    if(c!=null&&!c.getCreatedBy().equals(user.getId())){
                        throw new Ex("No puedes modificar este contenido.");
                    }
                }
            }else if(args[0] instanceof RemoveContenidoTran){
                RemoveContenidoTran removeTran=(RemoveContenidoTran) args[0];
                Repositorio repositorio=rCont.find(removeTran.getRepositorioId());
                // Here the check runs whenever the repository has an owner, and only a
                // CapacidadUser entry satisfies it, with no comparison against the owner.
                if(repositorio!=null&&
                        repositorio.getOwner()!=null&&
                        rCont.findCapacidadUser(repositorio, user)==null){
                    throw new Ex("No tienes permisos sobre este repositorio.");
                }
                ContenidoRepositorio c=cCont.find(removeTran.getId());
                if(c!=null&&!c.getCreatedBy().equals(user.getId())){
                    throw new Ex("No puedes borrar este contenido.");
                }
            }
        }
        if(methodName.name().equals("CAPACIDAD_USER_ADD")||
                methodName.name().equals("CAPACIDAD_USER_UPD")||
                methodName.name().equals("CAPACIDAD_USER_REM")){
            // Holders of CAPACIDAD_USER_ANY skip the owner check.
            if(user.isPermission("CAPACIDAD_USER_ANY")) return;
            Repositorio repositorio;
            if(args[0] instanceof CapacidadUserTran){
                CapacidadUserTran c=(CapacidadUserTran) args[0];
                repositorio = rCont.find(c.getRepositorioId());
            }else{
                // Any other first argument is treated as a RemoveTran. The capacity is loaded by
                // its id to reach its repository.
                RemoveTran r=(RemoveTran) args[0];
                CapacidadUserCont caCont=CoreGlobal.injectEJB(CapacidadUserCont.class);
                CapacidadUser capacidadUser = caCont.findEx(r.getId());
                repositorio=capacidadUser.getRepositorio();
                // The owner's own capacity entry cannot be removed, so the owner keeps access.
                if(capacidadUser.getUser().equals(repositorio.getOwner())){
                    throw new Ex("No puedes borrar la capacidad del usuario dueño del repositorio.");
                }
            }
            // Only the owner may manage capacities. A missing or unowned repository lets the call
            // through.
            if(repositorio!=null&&repositorio.getOwner()!=null&&!user.equals(repositorio.getOwner())){
                throw new Ex("No tienes permisos sobre este repositorio.");
            }
        }
    }
    
}
