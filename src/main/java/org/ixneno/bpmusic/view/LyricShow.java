/*
 * Declares LyricShow with an empty body and no members.
 */
package org.ixneno.bpmusic.view;

public class LyricShow {
}
