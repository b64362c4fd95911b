/*
 * Empty marker type tied to the application's Dagger component tree.
 */
package cl.jalmetra.chile;

public final class JalmeTraApplication_ComponentTreeDeps {
}
