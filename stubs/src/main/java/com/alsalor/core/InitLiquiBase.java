/*
 * Stand-in for the base framework: applies a Liquibase changelog to the application's data source.
 * It runs on the calling thread (lookups fail on threads the host does not know) and returns a
 * completed future. The data source is looked up by the JNDI name in the system property
 * repo.datasource.
 */
package com.alsalor.core;

import io.vertx.core.Future;

import java.sql.Connection;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.naming.InitialContext;
import javax.sql.DataSource;

import liquibase.Contexts;
import liquibase.LabelExpression;
import liquibase.Liquibase;
import liquibase.database.Database;
import liquibase.database.DatabaseFactory;
import liquibase.database.jvm.JdbcConnection;
import liquibase.resource.ClassLoaderResourceAccessor;

public class InitLiquiBase {

    public static Future<Void> update(ClassLoader classLoader, String changeLog) {
        try {
            DataSource ds = (DataSource) new InitialContext().lookup(System.getProperty("repo.datasource", "openejb:Resource/repoDS"));
            Connection connection = ds.getConnection();
            Database database = DatabaseFactory.getInstance().findCorrectDatabaseImplementation(new JdbcConnection(connection));
            try (Liquibase liquibase = new Liquibase(changeLog, new ClassLoaderResourceAccessor(classLoader), database)) {
                liquibase.update(new Contexts(), new LabelExpression());
            }
            return Future.succeededFuture();
        } catch (Exception e) {
            Logger.getLogger(InitLiquiBase.class.getName()).log(Level.SEVERE, "Error aplicando " + changeLog, e);
            return Future.failedFuture(e);
        }
    }
}
