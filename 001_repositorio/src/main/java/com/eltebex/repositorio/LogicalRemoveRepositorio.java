/*
 * A logical-remove hook that keeps repository contents consistent when entities are disabled or
 * re-enabled. Disabling a content entry hands it to RepositorioCont, while disabling a category
 * first strips that category from every content entry that uses it. Re-enabling handles only
 * content entries, so a restored category is not put back on the entries it was removed from.
 */
package com.eltebex.repositorio;

import com.alsalor.core.CoreGlobal;
import com.alsalor.core.PersistableEntity;
import com.alsalor.core.logicalremove.LogicalRemoveListener;
import com.eltebex.repositorio.cont.ContenidoRepositorioCont;
import com.eltebex.repositorio.cont.RepositorioCont;
import com.eltebex.repositorio.entities.CategoriaContenido;
import com.eltebex.repositorio.entities.ContenidoRepositorio;

import java.util.List;

public class LogicalRemoveRepositorio implements LogicalRemoveListener{

    @Override
    public void disableBefore(PersistableEntity entity) throws Exception {
        // Both checks are independent ifs, so an entity matching both types would go through both
        // branches.
        if(entity instanceof ContenidoRepositorio){
            RepositorioCont repositorioCont = CoreGlobal.injectEJB(RepositorioCont.class);
            repositorioCont.disableContenido((ContenidoRepositorio) entity);
        }
        
        if(entity instanceof CategoriaContenido){
            ContenidoRepositorioCont contenidoCont = CoreGlobal.injectEJB(ContenidoRepositorioCont.class);
            // Each matching entry is cleared one at a time through removeCategoria, all before the
            // category itself is disabled.
            List<ContenidoRepositorio> contenidos = contenidoCont.findContenidoByCategoria((CategoriaContenido)entity);
            for(ContenidoRepositorio contenido: contenidos){
                contenidoCont.removeCategoria(contenido);
            }
        }
    }

    @Override
    public void enableBefore(PersistableEntity entity) throws Exception {
        // Mirrors only the content branch of disableBefore; a CategoriaContenido passes through
        // with no action.
        if(entity instanceof ContenidoRepositorio){
            RepositorioCont repositorioCont = CoreGlobal.injectEJB(RepositorioCont.class);
            repositorioCont.enableContenido((ContenidoRepositorio) entity);
        }
    }

}
