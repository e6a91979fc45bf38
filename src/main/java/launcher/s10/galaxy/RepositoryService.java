package launcher.s10.galaxy;

/**
 * Holds the theme listener interface. Nothing binds or starts this class, so it has no service
 * logic.
 */
public class RepositoryService {

    public interface Listener {
        void listen(int theme);
    }
}
