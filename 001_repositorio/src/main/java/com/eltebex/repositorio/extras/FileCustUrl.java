/*
 * Builds an absolute link to an item's file from the current request's base URI, and uses https
 * when the "sistem" config reports isHttps. The property name picks the suffix: "url" adds
 * file?id=, "thumbnail" adds file/thumbnail?id=, and any other name returns the bare base. A
 * malformed base URI is logged and null is returned.
 */
package com.eltebex.repositorio.extras;

import com.alsalor.core.config.ServerConfigCont;
import com.alsalor.core.config.SistemConfig;
import com.alsalor.core.extras.RequestContext;
import com.alsalor.jconf.JConfCustomValue;
import com.eltebex.repositorio.entities.ContenidoRepositorio;

import java.net.MalformedURLException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class FileCustUrl implements JConfCustomValue<String, ContenidoRepositorio> {

    @Override
    public String getValue(ContenidoRepositorio fileClass, String classPropName) {
        try {
            String url=RequestContext.getContainerRequestContext().getUriInfo().getBaseUri().toURL().toString();
            if(url.startsWith("http")){
              if(((SistemConfig)ServerConfigCont.read("sistem", SistemConfig.class)).isHttps())
                  url=url.replaceFirst("^http:", "https:");
            }else{
                // A base without a scheme gets one prepended, chosen by the same isHttps flag.
                if(((SistemConfig)ServerConfigCont.read("sistem", SistemConfig.class)).isHttps())
                  url="https://"+url;
                else
                  url="http://"+url;
            }
            if ("url".equals(classPropName)) {
                // With a null contenido the base URI is returned with no file suffix.
                if(fileClass.getContenido()!=null)
                    url +="file" + "?id=" + fileClass.getContenido().getId();
            } else if ("thumbnail".equals(classPropName)) {
                if(fileClass.getContenido()!=null)
                    url +="file" + "/thumbnail?id=" + fileClass.getContenido().getId();
            }
            return url;
        } catch (MalformedURLException ex) {
            Logger.getLogger(com.alsalor.base.contenido.extras.FileCustUrl.class.getName()).log(Level.SEVERE, null, ex);
        }
        return null;
    }

    public Class getReturnClass() {
        return String.class;
    }
}
