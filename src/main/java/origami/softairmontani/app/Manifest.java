package origami.softairmontani.app;

/**
 * Holds permission names used by the app.
 */
public final class Manifest {

    /**
     * Permission necessary to receive GCM intents.
     */
    public static final class permission {

        /**
         * The app package followed by ".permission.C2D_MESSAGE".
         */
        public static final String C2D_MESSAGE = "origami.softairmontani.app.permission.C2D_MESSAGE";
    
    }

}
