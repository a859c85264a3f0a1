/*
 * Empty Serializable base type pinning its own serialVersionUID.
 */
package app.model;

import java.io.Serializable;

public class SerializableModel implements Serializable {
	 private static final long serialVersionUID = -2579386368620865598L;
}
