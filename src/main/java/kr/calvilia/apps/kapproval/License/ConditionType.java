package kr.calvilia.apps.kapproval.License;

/**
 * Kinds of check ConditionEvaluator can answer. Only LICENSED has a case in
 * ConditionEvaluatorImpl.
 */
public enum ConditionType {
    LICENSED    // 라이센스 검사
}
