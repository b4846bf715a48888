package com.eltebex.repositorio.serv;

import java.io.File;

import org.apache.tomee.embedded.Configuration;
import org.apache.tomee.embedded.Container;

/**
 * Runs the web application in TomEE embedded. Settings (system properties): repo.port (8080),
 * repo.data (the data folder, "data"), repo.jdbcUrl (an H2 file database under the data folder).
 */
public class Main {

    private static final String H2_OPTIONS = ";NON_KEYWORDS=VALUE,SECOND,MINUTE,HOUR,MONTH,YEAR";

    public static Container start(int port) {
        File data = new File(System.getProperty("repo.data", "data")).getAbsoluteFile();
        System.setProperty("repo.data", data.getPath());
        String url = System.getProperty("repo.jdbcUrl", "jdbc:h2:file:" + new File(data, "db/repo").getPath());
        Configuration configuration = new Configuration().http(port)
                .property("repoDS", "new://Resource?type=DataSource")
                .property("repoDS.JdbcDriver", "org.h2.Driver")
                .property("repoDS.JdbcUrl", url + H2_OPTIONS);
        return new Container(configuration).deployClasspathAsWebApp("/", new File(data, "webapp"));
    }

    public static void main(String[] args) {
        Container container = start(Integer.getInteger("repo.port", 8080));
        Runtime.getRuntime().addShutdownHook(new Thread(container::close));
        container.await();
    }
}
