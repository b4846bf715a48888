/*
 * Stand-in for the base framework's mail server: sends nothing; records each mail in the log and as
 * a line of the file mails.log under the data folder (system property repo.data, "data" by default).
 */
package com.alsalor.mailing;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.logging.Logger;

public class Mailing {

    private static final Logger LOGGER = Logger.getLogger(Mailing.class.getName());

    public synchronized void send(Mail mail) {
        LOGGER.info("Mail: " + mail);
        File dir = new File(System.getProperty("repo.data", "data"));
        dir.mkdirs();
        try {
            Files.write(new File(dir, "mails.log").toPath(), (mail + System.lineSeparator()).getBytes(StandardCharsets.UTF_8),
                    StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        } catch (IOException ex) {
            throw new IllegalStateException(ex);
        }
    }
}
