package com.jalvira.carreras;

//clase almacenea preferencias por defecto en Settings
public class PrefsDefecto
{
    //archivo preferencias
    public static final String PREFS_NAME = "Ajustes";

    //preferencias animacion lista
    public static String key_animaciones = "lista";
    /**
     * These fields are static but not final, so any code can change a default at runtime.
     */
    public static boolean deflista = true;
    //seleccion fondo de menu
    public static String key_BgMenu = "setBgMenu";
    /**
     * List preference values are stored as strings, so the defaults are strings too.
     */
    public static String defBgMenu = "4";
    //seleccion fondo de listas
    public static String key_BgListas = "setBgListas";
    public static String defBgListas = "3";

    //color de menu|Toolbar|lineaIF noticias
    public static String key_colorDefecto = "setColor2";
    /**
     * Holds a colour resource id, not a colour. Resolve it with ContextCompat.getColor before
     * using it as ARGB.
     */
    public static int colorDefecto = R.color.defecto;

    //key noticias array|banner
    public static String key_Noticias = "setNoticias";
    /**
     * "1" selects the list layout and "2" the banner layout in NoticiasDetalle. No other value is
     * handled.
     */
    public static String defNoticias = "1";

    //seccion
    //preferencias seleccion seccion noticias
    public static String key_Proveedor = "Proveedor";
    /**
     * Passed to cargarLinkDb as the provider index.
     */
    public static int defProveedor = 0;


    //preferencias notificacion
    //activado|desactivado notificacion de eventos para el dia
    //key notificacion dia
    public static String key_noti_ral = "noti_ral";
    //valor por defecto
    public static boolean defnotiral = false;

    //de|hora:minuto publicacion notificacion
    //key notificacion hora durante el dia;
    public static String key_horaNotiral = "setHoraRal";
    //key notificacion minuto durante la hora;
    public static String key_minNotiral = "setMinRal";
    //valores defecto
    public static String horaNotiral = "10";
    /**
     * Hour and minute are kept as separate strings, so this default is 10:25.
     */
    public static String minNotiral = "25";


    //preferencias notificacion
    //activado|desactivado notificacion de eventos para el dia
    //key notificacion dia
    public static String key_noti_var = "noti_var";
    //valor por defecto
    public static boolean defnotivar = false;

    //de|hora:minuto publicacion notificacion
    //key notificacion hora durante el dia;
    public static String key_horaNotivar = "setHoraVar";
    //key notificacion minuto durante la hora;
    public static String key_minNotivar = "setMinVar";
    //valores defecto
    public static String horaNotivar = "10";
    /**
     * Default time is 10:30.
     */
    public static String minNotivar = "30";


    //preferencias notificacion
    //activado|desactivado notificacion de eventos para el dia
    //key notificacion dia
    public static String key_noti_f1 = "noti_f1";
    //valor por defecto
    public static boolean defnotif1 = false;

    //de|hora:minuto publicacion notificacion
    //key notificacion hora durante el dia;
    public static String key_horaNotif1 = "setHoraF1";
    //key notificacion minuto durante la hora;
    public static String key_minNotif1 = "setMinF1";
    //valores defecto
    public static String horaNotif1 = "10";
    /**
     * Default time is 10:15.
     */
    public static String minNotif1 = "15";


    //preferencias notificacion
    //activado|desactivado notificacion de eventos para el dia
    //key notificacion dia
    public static String key_noti_mgp = "noti_mgp";
    //valor por defecto
    public static boolean defnotimgp = false;

    //de|hora:minuto publicacion notificacion
    //key notificacion hora durante el dia;
    public static String key_horaNotimgp = "setHoraMgp";
    //key notificacion minuto durante la hora;
    public static String key_minNotimgp = "setMinMgp";
    //valores defecto
    public static String horaNotimgp = "10";
    /**
     * Default time is 10:20.
     */
    public static String minNotimgp = "20";


    //notificacion interruptor on|off
    public static boolean defnoti;

}
