/*
 * A stateless bean of one-off maintenance operations over stored content. Each operation is
 * exposed under the name in its MethodName annotation.
 */
package com.eltebex.repositorio;

import com.alsalor.core.CoreGlobal;
import com.alsalor.core.GenericCont;
import com.alsalor.core.util.SearchUtil;
import com.alsalor.methodname.MethodName;
import com.eltebex.repositorio.cont.ContenidoRepositorioCont;
import com.eltebex.repositorio.entities.ContenidoLink;
import com.eltebex.repositorio.entities.ContenidoRepositorio;

import java.util.List;

import javax.ejb.LocalBean;
import javax.ejb.Stateless;

@Stateless
@LocalBean
public class RepoFixCont extends GenericCont<ContenidoLink> {

    @MethodName(name = "REPO_FIX_YOUTUBEURL")
    public void fixHttpsYoutube() {
        // Loads every ContenidoLink at once and changes matching ones in place; no explicit merge
        // call follows.
        List<ContenidoLink> all = super.findAll();
        for (ContenidoLink cl : all) {
            if (cl.getValueGenerated() != null && cl.getValueGenerated().startsWith("http:")) {
                cl.setValueGenerated(cl.getValueGenerated().replace("http:", "https:"));
            }
        }
    }
    
    @MethodName(name = "REPO_FIX_CONTENIDO_REPOSITORIO_SEARCH")
    public void fixSearchContenidoRepositorio() {
        
        ContenidoRepositorioCont contRepo = CoreGlobal.injectEJB(ContenidoRepositorioCont.class);
        List<ContenidoRepositorio> all = contRepo.findAll();
        for (ContenidoRepositorio cl : all) {
            if (cl.getContenido() == null) continue;
            // se carga el search del contenido
            cl.setSearch(SearchUtil.toStore(cl.getContenido().getSearch()));
            contRepo.nativeMargeRN(cl);
        }
    }

}
