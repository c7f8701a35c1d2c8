/*
 * A String-to-String HashMap type, used as IncomingMessage's data.
 */
package maps;

import java.util.HashMap;

public final class DataMap extends HashMap<String, String> {
}
