/*
 * Stand-in for the base framework: the base of every controller bean over entities of type T, with
 * the injected EntityManager and the finders, paging, search, sort and checks the controllers use.
 * The check helpers throw Ex, which the REST layer answers as a client error.
 */
package com.alsalor.core;

import com.alsalor.core.ex.Ex;
import com.alsalor.core.pagination.PaginateTran;
import com.alsalor.core.pagination.ResultPaginated;
import com.alsalor.core.session.SessionManager;
import com.alsalor.core.util.SearchUtil;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.ejb.TransactionAttribute;
import javax.ejb.TransactionAttributeType;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Root;
import javax.validation.constraints.Size;

public abstract class GenericCont<T> {

    /** What ContenidoCont.save does with the file it replaces. */
    public enum RemoveType {
        NINGUNO, FISICO
    }

    /** Whether ContenidoCont.save points the referencing entity at the new file. */
    public enum ReferencedChangeType {
        NOTCHANGE, CHANGE_AND_REMOVEFISICAL
    }

    /** Whether the reference may stay empty. */
    public enum ReferencedNullableType {
        NULL
    }

    @PersistenceContext
    protected EntityManager em;

    protected Class<T> entityClass;
    private String noIdMessage;
    private String notFoundMessage;

    public GenericCont() {
        try {
            entityClass = (Class<T>) GenericTran.entityClass(getClass());
        } catch (IllegalStateException ex) {
            entityClass = null;
        }
        noIdMessage = "No se recibio el id de " + entityName() + ".";
        notFoundMessage = "No se encontro " + entityName() + ".";
    }

    public GenericCont(Class<T> entityClass, String noIdMessage, String notFoundMessage) {
        this.entityClass = entityClass;
        this.noIdMessage = noIdMessage;
        this.notFoundMessage = notFoundMessage;
    }

    public T find(Long id) {
        return id == null ? null : em.find(entityClass, id);
    }

    public T findEx(Long id) throws Ex {
        emptyExc(id, noIdMessage);
        T entity = find(id);
        emptyExc(entity, notFoundMessage);
        return entity;
    }

    public List<T> findAll() {
        CriteriaQuery<T> cq = em.getCriteriaBuilder().createQuery(entityClass);
        Root<T> root = cq.from(entityClass);
        return em.createQuery(cq.select(root).orderBy(em.getCriteriaBuilder().asc(root.get("id")))).getResultList();
    }

    public List<T> find(Collection<Long> ids) {
        if (isEmpty(ids)) {
            return new LinkedList<>();
        }
        CriteriaQuery<T> cq = em.getCriteriaBuilder().createQuery(entityClass);
        Root<T> root = cq.from(entityClass);
        return em.createQuery(cq.select(root).where(root.get("id").in(ids))).getResultList();
    }

    /**
     * The first result of the query, or null when it has none.
     */
    public <X> X singleResult(Query q) {
        List<?> list = q.setMaxResults(1).getResultList();
        return list.isEmpty() ? null : (X) list.get(0);
    }

    /**
     * The results of the query, cut to the page the transfer object asks for.
     */
    public ResultPaginated paginate(CriteriaQuery query, PaginateTran tran) {
        List<?> all = em.createQuery(query).getResultList();
        if (!tran.isPaginated()) {
            return new ResultPaginated(all, all.size(), 0, all.size());
        }
        int from = Math.min(tran.getPage() * tran.getSize(), all.size());
        int to = Math.min(from + tran.getSize(), all.size());
        return new ResultPaginated(new LinkedList<>(all.subList(from, to)), all.size(), tran.getPage(), tran.getSize());
    }

    /**
     * Entities whose stored search text (the property named field) holds the asked text.
     */
    public ResultPaginated search(SearchDTO search, String field) {
        CriteriaBuilder cb = em.getCriteriaBuilder();
        CriteriaQuery<T> cq = cb.createQuery(entityClass);
        Root<T> root = cq.from(entityClass);
        String text = isEmpty(search.getQ()) ? "" : SearchUtil.toStore(search.getQ());
        cq.select(root).where(cb.like(root.get(field), "%" + text + "%")).orderBy(cb.asc(root.get("id")));
        return paginate(cq, search);
    }

    /**
     * Puts the entities in the order of the ids given.
     */
    public List<T> sort(SortableTran sortableTran) throws Exception {
        List<T> sorted = new LinkedList<>();
        List<Long> ids = sortableTran.getIds() == null ? Collections.emptyList() : sortableTran.getIds();
        for (int i = 0; i < ids.size(); i++) {
            T entity = findEx(ids.get(i));
            if (entity instanceof AuditableEntitySortable) {
                ((AuditableEntitySortable) entity).setOrden(i);
            }
            sorted.add(em.merge(entity));
        }
        return sorted;
    }

    /**
     * Merges the entity in a transaction of its own.
     */
    @TransactionAttribute(TransactionAttributeType.REQUIRES_NEW)
    public T nativeMargeRN(T entity) {
        return em.merge(entity);
    }

    protected boolean isEmpty(Object value) {
        if (value == null) {
            return true;
        }
        if (value instanceof String) {
            return ((String) value).trim().isEmpty();
        }
        if (value instanceof Collection) {
            return ((Collection<?>) value).isEmpty();
        }
        if (value instanceof Map) {
            return ((Map<?, ?>) value).isEmpty();
        }
        return value.getClass().isArray() && Array.getLength(value) == 0;
    }

    protected void emptyExc(Object value, String message) throws Ex {
        if (isEmpty(value)) {
            throw new Ex(message);
        }
    }

    protected void emptyEx(Object value, String message) throws Ex {
        emptyExc(value, message);
    }

    protected void notEmptyExc(Object value, String message) throws Ex {
        if (!isEmpty(value)) {
            throw new Ex(message);
        }
    }

    /**
     * Fails with the message when the condition holds.
     */
    protected void valid(boolean condition, String message) throws Ex {
        if (condition) {
            throw new Ex(message);
        }
    }

    protected void maxLength(String value, int max, String message) throws Ex {
        valid(value != null && value.length() > max, message);
    }

    /**
     * Checks every text field of the entity against the maximum of its @Size.
     */
    protected void maxLength(Object entity) throws Ex {
        for (Class<?> c = entity.getClass(); c != null; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                Size size = f.getAnnotation(Size.class);
                if (size != null && f.getType() == String.class) {
                    f.setAccessible(true);
                    try {
                        maxLength((String) f.get(entity), size.max(), size.message());
                    } catch (IllegalAccessException ex) {
                        throw new IllegalStateException(ex);
                    }
                }
            }
        }
    }

    protected void testUserEx() throws Ex {
        valid(SessionManager.getUser() == null, "Debe iniciar sesión.");
    }

    /**
     * Fails when the entity exists, telling whether it is disabled.
     */
    protected void existDisabledEx(PersistableEntity entity) throws Ex {
        if (entity != null) {
            boolean disabled = entity instanceof AuditableEntity && ((AuditableEntity) entity).getDeletedAt() != null;
            throw new Ex("Ya existe " + entityName() + " con esos datos" + (disabled ? ", dado de baja." : "."));
        }
    }

    private String entityName() {
        EntityInfo info = entityClass == null ? null : entityClass.getAnnotation(EntityInfo.class);
        return info != null ? info.name() : entityClass != null ? entityClass.getSimpleName() : "";
    }
}
