/*
 * Stand-in for the base framework: the users.
 */
package com.alsalor.base.security.cont;

import com.alsalor.base.security.entities.User;
import com.alsalor.core.GenericCont;

import javax.ejb.LocalBean;
import javax.ejb.Stateless;

@Stateless
@LocalBean
public class UserCont extends GenericCont<User> {

    public User findUserRoot() {
        return singleResult(em.createQuery("SELECT u FROM User u WHERE u.root = true ORDER BY u.id"));
    }

    public User findByName(String name) {
        return singleResult(em.createQuery("SELECT u FROM User u WHERE u.name = :name").setParameter("name", name));
    }

    public User create(User user) {
        if (user.getPersona() != null) {
            em.persist(user.getPersona());
        }
        em.persist(user);
        return user;
    }
}
