// Stand-in for the app shell's ActivityCallback: a listener the shell hands to plug-ins along with the page.
package com.lt.plugin;

public interface ActivityCallback<A, C> {
}
