/*
 * Stand-in for the base framework: stores uploaded files. save records the file and writes its
 * bytes; when asked, it points the referencing entity's field at the new file and removes the one it
 * replaces: its record at once, its bytes and thumbnail only once the transaction commits.
 */
package com.alsalor.base.contenido.cont;

import com.alsalor.base.contenido.entities.Contenido;
import com.alsalor.base.contenido.tran.ContenidoTran;
import com.alsalor.core.GenericCont;
import com.alsalor.core.extras.Op;
import com.alsalor.core.util.FileUtils;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;

import javax.annotation.Resource;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import javax.transaction.Status;
import javax.transaction.Synchronization;
import javax.transaction.TransactionSynchronizationRegistry;

@Stateless
@LocalBean
public class ContenidoCont extends GenericCont<Contenido> {

    @Resource
    private TransactionSynchronizationRegistry transactions;

    /**
     * @param referenced the entity that refers to the file through its field named field, or the
     *                   file replaced, or null
     */
    public Contenido save(ContenidoTran tran, Object referenced, String field, RemoveType removeType,
            ReferencedChangeType changeType, ReferencedNullableType nullableType) throws Exception {
        if (tran.getContent() == null) {
            return null;
        }
        Contenido contenido = tran.build(Op.CREATE);
        em.persist(contenido);
        em.flush();
        FileUtils.generateThumbNail(FileUtils.createOrReplace(tran.getContent(), contenido.getId()), contenido.getId(), contenido.getContentType());
        Contenido replaced = referenced instanceof Contenido ? (Contenido) referenced : null;
        if (referenced != null && changeType == ReferencedChangeType.CHANGE_AND_REMOVEFISICAL) {
            Field f = field(referenced.getClass(), field);
            replaced = (Contenido) f.get(referenced);
            f.set(referenced, contenido);
        }
        if (replaced != null && removeType == RemoveType.FISICO) {
            Long replacedId = replaced.getId();
            transactions.registerInterposedSynchronization(new Synchronization() {
                @Override
                public void beforeCompletion() {
                }

                @Override
                public void afterCompletion(int status) {
                    try {
                        if (status == Status.STATUS_COMMITTED) {
                            FileUtils.deleteFile(replacedId);
                        }
                    } catch (IOException ex) {
                        throw new UncheckedIOException(ex);
                    }
                }
            });
            em.remove(em.merge(replaced));
        }
        return contenido;
    }

    private static Field field(Class<?> type, String name) throws NoSuchFieldException {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException ex) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }
}
