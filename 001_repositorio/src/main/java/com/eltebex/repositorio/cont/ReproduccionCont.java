/*
 * Stateless bean that records playback entries and queries viewing history by user and content.
 * validate puts the user and the content onto the transfer object: the user comes from the session
 * when someone is logged in, and otherwise from a required user id. The history queries share a
 * named query and pass the same 5000 ms minMiliseconds value. findHistory maps its rows into
 * HistorialReproduccion objects, while the other finders return raw results.
 */
package com.eltebex.repositorio.cont;

import com.alsalor.base.security.cont.UserCont;
import com.alsalor.base.security.entities.User;
import com.alsalor.core.GenericContTran;
import com.alsalor.core.ex.Ex;
import com.alsalor.core.extras.Op;
import com.alsalor.core.logicalremove.RemoveTran;
import com.alsalor.core.session.SessionData;
import com.alsalor.core.session.SessionManager;
import com.eltebex.repositorio.entities.Reproduccion;
import com.eltebex.repositorio.extras.HistorialReproduccion;
import com.eltebex.repositorio.tran.ReproduccionTran;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import javax.persistence.Query;

@LocalBean
@Stateless
public class ReproduccionCont extends GenericContTran<Reproduccion, ReproduccionTran> {

    @EJB
    private UserCont userCont;
    @EJB
    private ContenidoRepositorioCont contenidoRepositorioCont;

    @Override
    public Reproduccion create(ReproduccionTran pt) throws Exception {
        validate(pt, Op.CREATE);
        Reproduccion me = pt.build(Op.CREATE);
        em.persist(me);
        return me;
    }

    @Override
    public Reproduccion update(ReproduccionTran pt) throws Exception {
        validate(pt, Op.UPDATE);
        Reproduccion me = pt.build(Op.UPDATE);
        em.merge(me);
        return me;
    }

    @Override
    public Reproduccion remove(RemoveTran removeTran) throws Exception {
        Reproduccion me = findEx(removeTran.getId());
        em.remove(me);
        return me;
    }

    public void validate(ReproduccionTran pt, Op op) throws Ex, Exception {
        // Both the playback duration and the starting millisecond are required for create and
        // update.
        emptyEx(pt.getMiliseconds(), "No se recibio el la cantidad de milisegundos de reproduccion.");
        emptyEx(pt.getMilisecondsInit(), "No se recibio el milisegundo en el que se inicio la reproduccion.");
        if (Op.UPDATE.equals(op)) {
            // On update the stored entry must exist and is attached as me before build.
            Reproduccion me = findEx(pt.getId());
            pt.setMe(me);
        }
        SessionData sd = SessionManager.getSessionData();
        // A session with a user takes precedence, and any userId sent in the request is then
        // ignored.
        if (sd != null && sd.getUser() != null) {
            pt.setUser(SessionManager.getUser());
        } else {//Si no esta logueado se obliga a ingresar un id de usuario
            // Without a logged-in user the request must name an existing user, otherwise an Ex is
            // raised.
            emptyEx(pt.getUserId(), "No se recibio el id de usuario.");
            User user = userCont.find(pt.getUserId());
            if (user == null) {
                throw new Ex("No se encontro el usuario.");
            }
            pt.setUser(user);
        }
        // The content is looked up with findEx on every call, for both create and update.
        pt.setContenido(contenidoRepositorioCont.findEx(pt.getContenidoId()));
    }

    /**
     * Obtiene el historial de reproduccion para un cierto contenidoId y una
     * lista de ids de usuarios
     *
     * @param userIds
     * @param contenidoId
     * @return
     * @throws Exception
     */
    public List<HistorialReproduccion> findHistory(List<Long> userIds, Long contenidoId) throws Exception {
        emptyExc(contenidoId, "Debe ingresar el identificador del contenido para ver su historial de reproducción");
        List<HistorialReproduccion> retorno = new LinkedList<>();
        //Obtenemos los usuarios que visualieron
        Query q = em.createNamedQuery("Reproduccion.viewedBy.userIds&contenidoId");
        q.setParameter("userIds", userIds);
        q.setParameter("contenidoId", contenidoId);
        q.setParameter("minMiliseconds", 5000L);
        // The casts below assume each row is an Object[] holding the user, a Long count and a Long
        // millisecond value, in that position order.
        List<Object[]> resList = q.getResultList();
        for (Object[] o : resList) {
            User user = (User) o[0];
            Long cantidad = (Long) o[1];
            Long milisegundos = (Long) o[2];
            retorno.add(new HistorialReproduccion(user, cantidad, milisegundos));
        }
        return retorno;
    }

    public List findByUserId(Long userId) {
        Query q = em.createNamedQuery("Reproduccion.viewedBy.userId");
        q.setParameter("userId", userId);
        q.setParameter("minMiliseconds", 5000L);
        return q.getResultList();
    }

    public List findByUserIdAndContenidoId(Long userId, Long contenidoId) {
        Query q = em.createNamedQuery("Reproduccion.viewedBy.userIds&contenidoId");
        // La consulta recibe una lista de ids de usuarios
        q.setParameter("userIds", Collections.singletonList(userId));
        q.setParameter("contenidoId", contenidoId);
        q.setParameter("minMiliseconds", 5000L);
        return q.getResultList();
    }

    /**
     * Busca las reproducciones del contenido
     *
     * @param id
     * @return
     */
    public List<Reproduccion> findByContenidoId(Long id) {
        // No minMiliseconds parameter is passed here, unlike the viewedBy finders.
        Query q = em.createNamedQuery("Reproduccion.findBy.contenidoId");
        q.setParameter("contenidoId", id);
        return q.getResultList();
    }
}
