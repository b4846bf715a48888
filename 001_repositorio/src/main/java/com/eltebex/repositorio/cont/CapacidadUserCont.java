/*
 * Manages a user's capacity assignment on a repository, stored as a CapacidadUser row that links a
 * repository, a user and a capacity. Create and update first run validate, which resolves the
 * repository and user by id and fills them into the tran. On update, validate also loads the
 * existing row into the tran; on create, it rejects a user and repository pair that already has a
 * row. Only then is the entity built from the tran. Update and remove refuse to touch the row of
 * the repository's owner, and enable and disable are always refused. Query methods list
 * repositories for a user or for the session user, and assignments for a repository, with optional
 * pagination.
 */
package com.eltebex.repositorio.cont;

import com.alsalor.base.rrhh.entities.Persona;
import com.alsalor.base.security.cont.UserCont;
import com.alsalor.base.security.entities.User;
import com.alsalor.base.security.tran.FilterTran;
import com.alsalor.core.GenericContTran;
import com.alsalor.core.ex.Ex;
import com.alsalor.core.extras.Op;
import com.alsalor.core.logicalremove.LogicalRemoveOverride;
import com.alsalor.core.logicalremove.RemoveTran;
import com.alsalor.core.pagination.PaginateTran;
import com.alsalor.core.session.SessionManager;
import com.alsalor.core.session.SessionUser;
import com.alsalor.methodname.MethodName;
import com.eltebex.repositorio.entities.Capacidad;
import com.eltebex.repositorio.entities.CapacidadUser;
import com.eltebex.repositorio.entities.Repositorio;
import com.eltebex.repositorio.tran.CapacidadUserTran;

import java.util.List;

import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import javax.persistence.Query;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Join;
import javax.persistence.criteria.JoinType;
import javax.persistence.criteria.Root;

@Stateless
@LocalBean
public class CapacidadUserCont extends GenericContTran<CapacidadUser, CapacidadUserTran> implements LogicalRemoveOverride<CapacidadUser> {

    @EJB
    private RepositorioCont repositorioCont;

    @EJB
    private UserCont userCont;

    @Override
    @MethodName(name = "CAPACIDAD_USER_ADD")
    public CapacidadUser create(CapacidadUserTran tran) throws Exception {

        // validate has to come first because it sets the tran's repositorio and user, and on
        // update its me, which build then reads.
        validate(tran, Op.CREATE);
        CapacidadUser capacidadUser = tran.build(Op.CREATE);
        em.persist(capacidadUser);
        // The linked repository is merged after the new row is persisted, so its state is written
        // in the same transaction.
        em.merge(capacidadUser.getRepositorio());
        return capacidadUser;
    }

    @Override
    @MethodName(name = "CAPACIDAD_USER_UPD")
    public CapacidadUser update(CapacidadUserTran pt) throws Exception {

        validate(pt, Op.UPDATE);
        CapacidadUser capacidadUser = pt.build(Op.UPDATE);

        // The owner check runs on the built entity and uses equals between the owner and the
        // assigned user; a repository with no owner skips it.
        if (capacidadUser.getRepositorio().getOwner() != null
                && capacidadUser.getRepositorio().getOwner().equals(capacidadUser.getUser())) {
            throw new Ex("No se puede modificar la capacidad de este usuario.");
        }

        em.merge(capacidadUser);
        return capacidadUser;
    }

    @Override
    @MethodName(name = "CAPACIDAD_USER_REM")
    public CapacidadUser remove(RemoveTran removeTran) throws Exception {

        CapacidadUser capacidadUser = findEx(removeTran.getId());

        if (capacidadUser.getRepositorio().getOwner() != null
                && capacidadUser.getRepositorio().getOwner().equals(capacidadUser.getUser())) {
            throw new Ex("No se puede eliminar la capacidad de este usuario.");
        }

        // The row is physically deleted rather than flagged, and the repository is then merged, as
        // in create.
        em.remove(capacidadUser);
        em.merge(capacidadUser.getRepositorio());
        return capacidadUser;
    }

    /**
     * It checks four ids and values for presence, then resolves the entities through the other
     * controllers. UPDATE loads the current row; any other op runs the duplicate-pair check.
     */
    public void validate(CapacidadUserTran capacidadUserTran, Op op) throws Ex, Exception {

        emptyExc(capacidadUserTran.getRepositorioId(), "No se recibio el id de repositorio.");
        emptyExc(capacidadUserTran.getUserId(), "No se recibio el id de usuario.");
        emptyExc(capacidadUserTran.getCapacidadIndividual(), "No se recibio la capacidad individual.");
        emptyExc(capacidadUserTran.getCapacidadTotal(), "No se recibio la capacidad total.");

        capacidadUserTran.setRepositorio(repositorioCont.findEx(capacidadUserTran.getRepositorioId()));
        capacidadUserTran.setUser(userCont.findEx(capacidadUserTran.getUserId()));

        if (Op.UPDATE.equals(op)) {
            CapacidadUser capacidadUser = findEx(capacidadUserTran.getId());
            capacidadUserTran.setMe(capacidadUser);
        } else {
            CapacidadUser capacidad = findByUserId(capacidadUserTran.getUserId(), capacidadUserTran.getRepositorioId());

            // A non-null result means this user already has capacity on this repository, so a
            // second assignment for the same pair is refused.
            if (capacidad != null) {
                throw new Ex("El usuario tiene asignada capacidad para este repositorio.");
            }
        }
    }

    /**
     * Builds and persists an assignment straight from entities, so none of validate's presence
     * checks or duplicate-pair check apply here.
     */
    private CapacidadUser create(Repositorio repositorio, User user, Capacidad capacidad) throws Exception {
        CapacidadUser capacidadUser = new CapacidadUser();
        capacidadUser.setRepositorio(repositorio);
        capacidadUser.setUser(user);
        capacidadUser.setCapacidad(capacidad);

        em.persist(capacidadUser);
        em.merge(capacidadUser.getRepositorio());

        return capacidadUser;
    }

    /**
     * Assignments cannot be toggled; disable and enable both throw unconditionally.
     */
    @Override
    public CapacidadUser disable(CapacidadUser entity) throws Exception {
        throw new Ex("Operación no permitida");
    }

    @Override
    public CapacidadUser enable(CapacidadUser entity) throws Exception {
        throw new Ex("Operación no permitida");
    }

    public List<Repositorio> findRepositorios(Long userId) {
        Query q = em.createNamedQuery("CapacidadUser.findRepositorio.userId");
        q.setParameter("userId", userId);

        return q.getResultList();
    }

    /**
     * The result is either the paginate result or a plain list, depending on tran.isPaginated(),
     * which is why the return type is Object.
     */
    public Object findRepositoriosMe(PaginateTran tran, String filter) {
        SessionUser user = SessionManager.getUser();
        CriteriaBuilder qb = em.getCriteriaBuilder();
        CriteriaQuery cq = qb.createQuery();
        Root<CapacidadUser> root = cq.from(CapacidadUser.class);

        // The filter is a case-insensitive prefix match: "doc" becomes "DOC%", and an empty filter
        // becomes "%%", which matches every name.
        filter = isEmpty(filter) ? "%%" : filter.toUpperCase() + "%";

        // distinct keeps each repository once, even if several rows point to it; results are
        // ordered by name descending.
        cq.select(root.get("repositorio"))
                .distinct(true)
                .where(qb.and(qb.equal(root.get("user"), user),
                qb.like(qb.upper(root.get("repositorio").get("nombre")), filter)))
                .orderBy(qb.desc(root.get("repositorio").get("nombre")));

        if (tran.isPaginated()) {
            return paginate(cq, tran);
        } else {
            Query query = em.createQuery(cq);
            return query.getResultList();
        }
    }

    /**
     * The repository is resolved before the query is built, so an unknown id fails before any
     * search runs.
     */
    public Object findCapacidadUserByRepository(FilterTran tran, Long repositorioId) throws Ex {
        Repositorio repositorio = repositorioCont.findEx(repositorioId);

        //Obtengo la capacidad user
        CriteriaBuilder qb = em.getCriteriaBuilder();
        CriteriaQuery cq = qb.createQuery();
        Root<CapacidadUser> root = cq.from(CapacidadUser.class);
        // Left joins keep assignments whose user has no Persona. Such rows can still match through
        // the user name, because the OR is true if any one branch matches.
        Join<CapacidadUser, User> user = root.join("user", JoinType.LEFT);
        Join<User, Persona> persona = user.join("persona", JoinType.LEFT);

        // Unlike findRepositoriosMe, this is a contains match: "ana" becomes "%ANA%" and is tested
        // against the user name, the surname and the given names.
        String filter = isEmpty(tran.getTexto()) ? "%%" : "%" + tran.getTexto().toUpperCase() + "%";

        cq.select(root)
                .where(
                        qb.and(
                                qb.equal(root.get("repositorio"), repositorio),
                                qb.or(
                                        qb.like(qb.upper(user.get("name")), filter),
                                        qb.like(qb.upper(persona.get("apellido")), filter),
                                        qb.like(qb.upper(persona.get("nombres")), filter)
                                )
                        )
                )
                .orderBy(
                        qb.desc(persona.get("apellido")),
                        qb.desc(persona.get("nombres"))
                );

        if (tran.isPaginated()) {
            return paginate(cq, tran);
        } else {
            Query query = em.createQuery(cq);
            return query.getResultList();
        }
    }

    public List<CapacidadUser> findByUserId(Long userId) {
        Query q = em.createNamedQuery("CapacidadUser.find.userId");
        q.setParameter("userId", userId);

        return q.getResultList();
    }

    /**
     * validate treats a null result from this lookup as meaning no assignment exists for the pair.
     */
    public CapacidadUser findByUserId(Long userId, Long repoId) {
        Query q = em.createNamedQuery("CapacidadUser.find.userId&repositorioId");
        q.setParameter("userId", userId);
        q.setParameter("repoId", repoId);

        return singleResult(q);
    }

    public List<CapacidadUser> findByRepositorio(Repositorio repositorio) {
        Query q = em.createNamedQuery("CapacidadUser.find.repositorio");
        q.setParameter("repositorio", repositorio);

        return q.getResultList();
    }

}
