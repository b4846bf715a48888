/*
 * Brings up the repository module once per process. It starts the base layer, then applies the
 * Liquibase changelog, and only when that update succeeds does it run the rest. That rest, in
 * order, registers the permission groups, the logical-remove listener, the security listener of
 * the @MethodName calls and the custom
 * "repositorios" field on User, then seeds base data, then the default MIME groups and a root
 * repository, and finally the default security. The static initialized flag, set only at the end
 * of that chain, is the one piece of state shared between calls.
 */
package com.eltebex.repositorio;

import com.alsalor.base.InitBase;
import com.alsalor.base.InitData;
import com.alsalor.base.security.cont.UserCont;
import com.alsalor.base.security.extras.SecurityMDefault;
import com.alsalor.base.security.entities.User;
import com.alsalor.core.CoreGlobal;
import com.alsalor.core.InitLiquiBase;
import com.alsalor.core.logicalremove.LogicalRemoveCont;
import com.alsalor.core.session.SessionManager;
import com.alsalor.jconf.JConfUtils;
import com.eltebex.repositorio.cont.MimeTypeGroupCont;
import com.eltebex.repositorio.cont.RepositorioCont;
import com.eltebex.repositorio.entities.MimeTypeGroup;
import com.eltebex.repositorio.entities.Repositorio;
import com.eltebex.repositorio.jconfCustom.RepositoriosUser;
import com.eltebex.repositorio.security.SecurityMethodListenerRepositorioImp;
import com.eltebex.repositorio.tran.MimeTypeGroupTran;
import com.eltebex.repositorio.tran.RepositorioTran;

import io.vertx.core.Future;
import io.vertx.core.Promise;
import io.vertx.core.Vertx;
import io.vertx.core.logging.Logger;
import io.vertx.core.logging.LoggerFactory;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class InitRepositorio {
    /**
     * Looked up through this class's class loader in the update call below, so the file must be on
     * this module's classpath.
     */
    private static final String CHANGELOG_FILE = "liquibase-diff-repo.xml";
    /**
     * Becomes true only after every step in the success callback has finished, so a run that
     * throws leaves it false.
     */
    private static boolean initialized = false;
    private static Logger logger = LoggerFactory.getLogger(InitRepositorio.class.getName());

    public static Future<Void> init(Vertx vertx) {
        Promise<Void> promise = Promise.promise();

        if (!initialized) {
            try {
                // Runs synchronously before the schema update; an exception here goes to the outer
                // catch and fails the returned future.
                InitBase.init(vertx);

                // Everything after this point runs inside the update's success handler, so it
                // waits for the schema changes to be applied.
                InitLiquiBase.update(InitRepositorio.class.getClassLoader(), CHANGELOG_FILE).onSuccess(res -> {

                    // The outer try has already returned by the time this handler runs, so
                    // failures here must be caught and routed into the promise separately.
                    try {

                        // Adds both permission groups to PermissionList ahead of InitData.init and
                        // InitBase.initSecurityDefault, which run later in this same handler.
                        SecurityRepositorio.init();

                        LogicalRemoveCont.addLogicalRemoveListeners(new LogicalRemoveRepositorio());

                        SecurityMDefault.setMethodListener(new SecurityMethodListenerRepositorioImp());

                        JConfUtils.Listeners.addCustomField(User.class, "repositorios", new RepositoriosUser());

                        InitData.init(vertx);

                        // initData looks up the root user, and in this sequence it runs after
                        // InitData.init.
                        initData(vertx);

                        InitBase.initSecurityDefault();

                        // Set before completing the promise, so any code reacting to completion
                        // already sees the module as initialized.
                        initialized = true;

                        promise.complete();

                    } catch (Exception e) {
                        logger.error("Error inicializando Repositorio", e);
                        promise.fail(e);
                    }
                }).onFailure(e -> {
                    logger.error("Error inicializando Repositorio", e);
                    promise.fail(e);
                });

            } catch (Exception e) {
                logger.error("Error inicializando Repositorio", e);
                promise.fail(e);
            }

        } else {
            promise.complete();
        }
        return promise.future();
    }

    /**
     * Seeds the MIME groups first and then the root repository, because that repository takes
     * every existing group. Its errors are only logged and not rethrown, so init still completes
     * even when seeding fails.
     */
    public static void initData(Vertx vertx) {
        try {
            initDataMimeGroups(vertx);

            RepositorioCont repositorioCont = CoreGlobal.injectEJB(RepositorioCont.class);
            MimeTypeGroupCont mimeTypeGroupCont = CoreGlobal.injectEJB(MimeTypeGroupCont.class);
            UserCont userCont = CoreGlobal.injectEJB(UserCont.class);

            // If no root user is found, the getId call below throws, and the catch at the end of
            // this method logs it.
            User user = userCont.findUserRoot();
            // Admin ROOT repositorio
            List<Repositorio> repositorios = repositorioCont.findByUserId(user.getId());
            // Keeps seeding idempotent: the repository is created only when the root user owns
            // none, and a null list counts as none.
            if (repositorios == null || repositorios.isEmpty()) {
                RepositorioTran repositorioTran = new RepositorioTran();
                repositorioTran.setNombre("Admin Admin");
                repositorioTran.setOwnerId(user.getId());
                // On a first run this picks up the six groups seeded just above; later runs never
                // reach this line once the root user owns a repository.
                Set<MimeTypeGroup> mimes = new HashSet<>(mimeTypeGroupCont.findAll());
                repositorioTran.setMimeTypeGroups(mimes);
                repositorioCont.create(repositorioTran);
            }
        } catch (Exception e) {
            logger.error("Inicializando datos Repositorio", e);
        }
    }

    /**
     * Seeds six named MIME groups (images, videos, audios, Microsoft Office, Open Office and
     * others), each built and persisted with one create call.
     */
    public static void initDataMimeGroups(Vertx vertx) {
        // ----------- inicializando mime types -----------
        try {

            // -------------- mime types ----------------
            UserCont uCont = CoreGlobal.injectEJB(UserCont.class);
            User userRoot = uCont.findUserRoot();
            // Opens a session for the root user before the create calls below.
            SessionManager.generateSession(userRoot);

            MimeTypeGroupCont mimeTypeGroupCont = CoreGlobal.injectEJB(MimeTypeGroupCont.class);
            // Any existing group, even a single one, skips all six. So if a create fails partway,
            // the groups already saved stop later runs from seeding the rest.
            if (mimeTypeGroupCont.findAll() != null && !mimeTypeGroupCont.findAll().isEmpty()) {
                return;
            }

            // build names the group and each add appends one MIME type, returning the same builder
            // so the calls chain.
            MimeTypeGroupTran mimeImages = MimeTypeGroupTran.build("Imagenes").add("image/jpeg").add("image/gif")
                    .add("image/png").add("image/bmp").add("image/tiff")
                    .add("image/x-icon");
            mimeTypeGroupCont.create(mimeImages);

            MimeTypeGroupTran mimeVideos = MimeTypeGroupTran.build("Videos").add("video/x-ms-asf").add("video/x-ms-wmv")
                    .add("video/x-ms-wmx").add("video/x-ms-wm")
                    .add("video/avi").add("video/divx").add("video/x-flv")
                    .add("video/quicktime").add("video/mpeg")
                    .add("video/mp4").add("video/ogg").add("video/webm")
                    .add("video/x-matroska").add("video/youtube");
            mimeTypeGroupCont.create(mimeVideos);

            MimeTypeGroupTran mimeAudios = MimeTypeGroupTran.build("Audios").add("audio/mp3").add("audio/mpeg")
                    .add("audio/x-realaudio").add("audio/wav")
                    .add("audio/ogg").add("audio/midi").add("audio/x-ms-wma")
                    .add("audio/x-ms-wax").add("audio/x-matroska");
            mimeTypeGroupCont.create(mimeAudios);

            MimeTypeGroupTran mimeOffice = MimeTypeGroupTran.build("Microsoft Office")
                    .add("application/vnd.ms-powerpoint")
                    .add("application/vnd.openxmlformats-officedocument.presentationml.template")
                    .add("application/vnd.openxmlformats-officedocument.presentationml.slideshow")
                    .add("application/vnd.openxmlformats-officedocument.presentationml.presentation")
                    .add("application/ms-word").add("application/vnd.ms-word")
                    .add("application/vnd.openxmlformats-officedocument.wordprocessingml.document")
                    .add("application/vnd.openxmlformats-officedocument.wordprocessingml.template")
                    .add("application/vnd.ms-word.document.macroEnabled.12")
                    .add("application/ms-excel")
                    .add("application/vnd.ms-excel").add("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet")
                    .add("application/vnd.openxmlformats-officedocument.spreadsheetml.template")
                    .add("application/vnd.ms-excel.sheet.macroEnabled.12")
                    .add("application/vnd.ms-excel.sheet.binary.macroEnabled.12");
            mimeTypeGroupCont.create(mimeOffice);

            MimeTypeGroupTran mimeOpenOffice = MimeTypeGroupTran.build("Open Office")
                    .add("application/vnd.oasis.opendocument.text")
                    .add("application/vnd.oasis.opendocument.presentation")
                    .add("application/vnd.oasis.opendocument.spreadsheet")
                    .add("application/vnd.oasis.opendocument.graphics")
                    .add("application/vnd.oasis.opendocument.chart")
                    .add("application/vnd.oasis.opendocument.database")
                    .add("application/vnd.oasis.opendocument.formula");
            mimeTypeGroupCont.create(mimeOpenOffice);

            // Catch-all group for HTML, PDF and the "inode/directory" type.
            MimeTypeGroupTran mimeOtros = MimeTypeGroupTran.build("Otros")
                    .add("text/html")
                    .add("application/pdf")
                    .add("inode/directory");
            mimeTypeGroupCont.create(mimeOtros);

        } catch (Exception ex) {
            logger.error("Error inicializando mimes", ex);
        }
    }

}
