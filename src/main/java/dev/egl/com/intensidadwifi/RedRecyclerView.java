/*
 * Immutable holder for one scanned network's display values: the constructor sets every field
 * once, and the getters only return them, so a row's data cannot change after it is built. Text
 * values arrive already formatted as strings, while rssi and porcentaje stay numeric.
 */
package dev.egl.com.intensidadwifi;

/**
 * One scanned network, as MedidorGeneral lists it and hands it on to VistaRed.
 */
public class RedRecyclerView {

    private final String nombreRed;
    private final String direccionMac;
    /**
     * Passed in as its own string beside nombreRed and direccionMac and not built from them here,
     * so the caller must keep the three consistent.
     */
    private final String nombreRedYDireccionMac;
    private final String frecuencia;
    private final String canal;
    private final String seguridad;
    private final int rssi;
    private final int porcentaje;

    public RedRecyclerView(String nombreRed, String direccionMac, String nombreRedYDireccionMac, String frecuencia, String canal, String seguridad, int rssi, int porcentaje) {
        this.nombreRed = nombreRed;
        this.direccionMac = direccionMac;
        this.nombreRedYDireccionMac = nombreRedYDireccionMac;
        this.frecuencia = frecuencia;
        this.canal = canal;
        this.seguridad = seguridad;
        this.rssi = rssi;
        this.porcentaje = porcentaje;
    }

    public String getNombreRed() {
        return nombreRed;
    }

    public String getDireccionMac() {
        return direccionMac;
    }

    public String getNombreRedYDireccionMac() {
        return nombreRedYDireccionMac;
    }

    public String getFrecuencia() {
        return frecuencia;
    }

    public String getCanal() {
        return canal;
    }

    public String getSeguridad() {
        return seguridad;
    }

    public int getRssi() {
        return rssi;
    }

    public int getPorcentaje() {
        return porcentaje;
    }
}
