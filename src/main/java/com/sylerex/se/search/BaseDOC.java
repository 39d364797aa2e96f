/*
 * An empty marker interface in the search package; it declares no methods.
 */
package com.sylerex.se.search;

public interface BaseDOC {
	
}
