/*
 * Stateless bean for creating, updating, removing, sorting and finding MIME type groups. validate
 * normalises the submitted MIME types and enforces unique group names before build turns the
 * transfer object into an entity, and the count query behind that check is also public.
 */
package com.eltebex.repositorio.cont;

import com.alsalor.core.GenericContTran;
import com.alsalor.core.SortableTran;
import com.alsalor.core.ex.Ex;
import com.alsalor.core.extras.Op;
import com.alsalor.core.logicalremove.RemoveTran;
import com.alsalor.methodname.MethodName;
import com.eltebex.repositorio.entities.MimeTypeGroup;
import com.eltebex.repositorio.tran.MimeTypeGroupTran;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import javax.ejb.TransactionAttribute;
import javax.ejb.TransactionAttributeType;
import javax.persistence.Query;

@Stateless
@LocalBean
public class MimeTypeGroupCont extends GenericContTran<MimeTypeGroup, MimeTypeGroupTran> {

    @MethodName(name = "MIME_GROUP_ADD")
    @Override
    public MimeTypeGroup create(MimeTypeGroupTran pt) throws Exception {
        validate(pt, Op.CREATE);
        MimeTypeGroup me = pt.build(Op.CREATE);
        em.persist(me);
        return me;
    }

    @MethodName(name = "MIME_GROUP_UPD")
    @Override
    public MimeTypeGroup update(MimeTypeGroupTran pt) throws Exception {
        validate(pt, Op.UPDATE);
        MimeTypeGroup me = pt.build(Op.UPDATE);
        em.merge(me);
        return me;
    }

    @MethodName(name = "MIME_GROUP_REM")
    @Override
    public MimeTypeGroup remove(RemoveTran removeTran) throws Exception {
        MimeTypeGroup me = findEx(removeTran.getId());
        em.remove(me);
        return me;
    }

    public void validate(MimeTypeGroupTran pt, Op op) throws Ex, Exception {
        emptyExc(pt.getName(), "El campo nombre es obligatorio.");
        Set<String> mimeTypes = new HashSet<>();
        // Each entry is trimmed and collected in a HashSet, so [" text/plain", "text/plain "]
        // becomes one element, and the original order is not kept.
        for (String mimeType : pt.getMimeTypes()) {
            mimeTypes.add(mimeType.trim());
        }
        pt.setMimeTypes(mimeTypes);
        if (Op.UPDATE.equals(op)) {
            MimeTypeGroup me = findEx(pt.getId());
            pt.setMe(me);
            // On update the name is only checked for uniqueness when it changed, so a group can
            // keep its own name without colliding with itself.
            if (!me.getName().equals(pt.getName())) {
                if (countMimeTypeGroup(pt.getName()) > 0) {
                    throw new Ex("Ya existe un grupo con el nombre <b>" + pt.getName() + "</b>");
                }
            }
        } else if (Op.CREATE.equals(op)) {
            // On create any existing group with the same name is rejected.
            if (countMimeTypeGroup(pt.getName()) > 0) {
                throw new Ex("Ya existe un grupo con el nombre <b>" + pt.getName() + "</b>");
            }
        }
    }

    /**
     * Counts groups with exactly this name through a named query, and is marked to run in a new
     * transaction when called through the container.
     */
    @TransactionAttribute(TransactionAttributeType.REQUIRES_NEW)
    public long countMimeTypeGroup(String name) throws Exception {
        Query q = em.createNamedQuery("MimeTypeGroup.count.name");
        q.setParameter("name", name);
        return (long) q.getSingleResult();
    }

    @Override
    public List<MimeTypeGroup> sort(SortableTran sortableTran) throws Exception {
        // testUserEx must pass before the inherited sort runs.
        testUserEx();
        return super.sort(sortableTran);
    }

    /**
     * Returns a list, which is empty when nothing matches, rather than a single group.
     */
    public List<MimeTypeGroup> find(String name) {
        Query q = em.createNamedQuery("MimeTypeGroup.find.name");
        q.setParameter("name", name);
        return q.getResultList();
    }
}
