/*
 * Holds one user's playback tally: a view count and a summed viewing time. It is filled either
 * through the three-argument constructor or through the setters.
 */
package com.eltebex.repositorio.extras;

import com.alsalor.base.security.entities.User;

public class HistorialReproduccion {
    private User user;
    private Long visualizaciones;
    /**
     * Summed viewing time. The name says milliseconds, and nothing in this class converts units.
     */
    private Long sumMiliseconds;

    public HistorialReproduccion() {
    }

    /**
     * The third argument, tiempoVisualizacion, is stored as sumMiliseconds.
     */
    public HistorialReproduccion(User user, Long visualizaciones, Long tiempoVisualizacion) {
        this.user = user;
        this.visualizaciones = visualizaciones;
        this.sumMiliseconds = tiempoVisualizacion;
    }
    

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public Long getVisualizaciones() {
        return visualizaciones;
    }

    public void setVisualizaciones(Long visualizaciones) {
        this.visualizaciones = visualizaciones;
    }

    public Long getSumMiliseconds() {
        return sumMiliseconds;
    }

    public void setSumMiliseconds(Long tiempoVisualizacion) {
        this.sumMiliseconds = tiempoVisualizacion;
    }
    
}
