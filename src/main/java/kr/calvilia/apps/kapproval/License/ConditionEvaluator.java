/*
 * Contract that answers whether a given condition type currently holds.
 */
package kr.calvilia.apps.kapproval.License;

public interface ConditionEvaluator {
    boolean evaluate(ConditionType type);
}
