/*
 * Declares LrcUtil with an empty body and no members.
 */
package org.ixneno.bpmusic.util;

public class LrcUtil {
}
