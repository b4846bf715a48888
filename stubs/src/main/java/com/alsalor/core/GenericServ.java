/*
 * Stand-in for the base framework: the base of the REST resources, with the controller bean C of
 * the resource looked up at construction and the JSON answers they give.
 */
package com.alsalor.core;

import com.alsalor.core.extras.Op;
import com.alsalor.jconf.JConfUtils;

import java.lang.reflect.InvocationTargetException;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.PostConstruct;

public abstract class GenericServ<C extends GenericCont> {

    protected C cont;

    @PostConstruct
    public void initCont() {
        cont = (C) CoreGlobal.injectEJB(GenericTran.entityClass(getClass()));
    }

    /**
     * The entity with the id asked for, or the list of all.
     */
    public String get(GetTran tran) throws IllegalAccessException, IllegalArgumentException, InvocationTargetException, Exception {
        if (tran.getId() != null) {
            return JConfUtils.gen(cont.findEx(tran.getId()), tran.getJconf());
        }
        return genList(cont.findAll(), tran.getJconf());
    }

    /**
     * A message telling what was done to the entity, with its id.
     */
    public String genSms(PersistableEntity entity, Op op) {
        EntityInfo info = entity.getClass().getAnnotation(EntityInfo.class);
        String ending = info == null ? "o" : info.gender().ending();
        String action = op == Op.CREATE ? "cread" : op == Op.UPDATE ? "modificad" : "eliminad";
        Map<String, Object> sms = new LinkedHashMap<>();
        sms.put("message", (info == null ? entity.getClass().getSimpleName() : info.name()) + " " + action + ending + " correctamente.");
        sms.put("id", entity.getId());
        return JConfUtils.gen(sms, null);
    }

    public String genList(Object list, String jconf) {
        return JConfUtils.gen(list, jconf);
    }
}
