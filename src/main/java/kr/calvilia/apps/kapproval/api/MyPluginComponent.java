/*
 * Contract for a component that reports a name as a string.
 */
package kr.calvilia.apps.kapproval.api;

public interface MyPluginComponent
{
    String getName();
}
