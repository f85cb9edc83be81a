/*
 * Empty class with no members, fields or behavior.
 */
package com.obdelio.genopets;

class App_ComponentTreeDeps {
}
