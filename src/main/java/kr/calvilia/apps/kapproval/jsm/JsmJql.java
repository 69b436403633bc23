/*
 * Lists four constants; toString wraps the name, so WAIT prints as JsmJql<WAIT>.
 */
package kr.calvilia.apps.kapproval.jsm;

/**
 * jsm 문서함검색 조건
 */
public enum JsmJql
{
	WAIT, APPROVED, ALL, REJECT;
    @Override
    public String toString()
    {
        return "JsmJql<" + name() + ">";
    }
}
