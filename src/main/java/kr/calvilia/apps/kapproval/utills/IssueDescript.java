/*
 * Builds small HTML fragments that record an approval event: a grey badge holding the date, then a
 * bold user name and a localized sentence. Each public method escapes the name once and passes it
 * to the private builder for its event, which is creation, approval, completed approval or
 * rejection. Each builder assembles both a Korean and an English fragment. It returns the Korean
 * one only when the locale is exactly "ko".
 */
package kr.calvilia.apps.kapproval.utills;

import com.atlassian.jira.user.ApplicationUser;

public class IssueDescript {

    /**
     * Takes the name from the user's display name, so appUser must not be null. The date string
     * goes into the badge as given, and the resulting fragment says this user created the
     * document.
     */
    public String CreateIssue(String locale, ApplicationUser appUser, String date) {
        return createHtml(locale, escapeHtml(appUser.getDisplayName()), date);
    }

    /**
     * Replaces the five HTML-significant characters with entities so a name cannot break out of
     * the surrounding span. For example, a<b>&"'c becomes a&lt;b&gt;&amp;&quot;&#39;c. A null
     * input stays null and is later concatenated as the literal text "null".
     */
    private static String escapeHtml(String text) {
        if (text == null) {
            return null;
        }
        // The capacity is only a starting size: each entity adds four or five characters and the
        // builder grows as needed, so a name of three ampersands ends up 15 characters long.
        StringBuilder sb = new StringBuilder(text.length());
        // Works one char at a time and matches only ASCII characters, so Hangul letters and the
        // halves of surrogate pairs are copied unchanged.
        for (char c : text.toCharArray()) {
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * The username is escaped here, so SignHtml, signCompletedHtml and rejectHtml receive
     * markup-safe names and must not escape them again, or "&" would show as "&amp;amp;".
     */
    public String sign(String locale, String username, String date) {
        return SignHtml(locale, escapeHtml(username), date);
    }

    /**
     * Follows the same escaping path as sign; the fragment marks the whole approval as finished
     * with a green badge instead of a blue one.
     */
    public String signCompleted(String locale, String username, String date) {
        return signCompletedHtml(locale, escapeHtml(username), date);
    }

    /**
     * Follows the same escaping path as sign and produces the fragment with the orange rejection
     * badge.
     */
    public String reject(String locale, String username, String date) {
        return rejectHtml(locale, escapeHtml(username), date);
    }

    /**
     * Both language variants are concatenated on every call, though only one is returned. The
     * Korean sentence follows the name, while the English one puts the name after the verb phrase.
     */
    private String createHtml(String locale, String username, String date) {
        String htmlKo = "<div>\n" +
        "<p style=\"font-size: 14px; line-height: 30px; text-align: left\">\n" +
        "<span style=\"display: inline-block;  border-radius: 3px;font-size: 12px; font-weight: 400; padding: 3px 6px; background-color:#f7f7f7; margin-right: 20px\">"+date+"</span><span style=\"font-weight: 800\">"+username+"</span> 문서를 생성하였습니다.\n" +
        "</p>" +
        "</div>";
        String htmlEn = "<div>\n" +
        "<p style=\"font-size: 14px; line-height: 30px; text-align: left\">\n" +
        "<span style=\"display: inline-block;  border-radius: 3px;font-size: 12px; font-weight: 400; padding: 3px 6px; background-color:#f7f7f7; margin-right: 20px\">"+date+"</span>The document was created by \n<span style=\"font-weight: 800\">"+username+"</span></p>" +
        "</div>";
        // "ko".equals does not fail on null: a null locale, "en" or a regional tag such as "ko_KR"
        // all fall through to the English fragment.
        return ("ko".equals(locale)) ? htmlKo : htmlEn;
    }

    /**
     * Builds the single-step approval fragment: the date badge, the bold name, then a blue inline
     * badge with the approval word. The locale rule is the same as in createHtml.
     */
    private String SignHtml(String locale, String username, String date) {
        String htmlKo = "<div>\n" +
        "<p style=\"font-size: 14px; line-height: 30px; text-align: left\">\n" +
        "<span style=\"display: inline;  border-radius: 3px; font-size: 12px; font-weight: 400; padding: 3px 6px; background-color:#f7f7f7; margin-right: 20px\">"+date+"</span><span style=\"font-weight: 800\">"+username+"</span> 문서를  <span style=\"display: inline; margin-left: 4px;   border-radius: 3px; padding:2px 6px; font-size: 12px;  font-weight: 400;  color:#0647a6; background-color:#b1d4ff;\"> 승인 처리</span> 했습니다.\n" +
        "</p>" +
        "</div>";
        String htmlEn = "<div>\n" +
        "<p style=\"font-size: 14px; line-height: 30px; text-align: left\">\n" +
        "<span style=\"display: inline;  border-radius: 3px; font-size: 12px; font-weight: 400; padding: 3px 6px; background-color:#f7f7f7; margin-right: 20px\">"+date+"</span><span style=\"font-weight: 800\">"+username+"</span> has  <span style=\"display: inline; margin-left: 4px;   border-radius: 3px; padding:2px 6px; font-size: 12px;  font-weight: 400;  color:#0647a6; background-color:#b1d4ff;\">approved</span> it.\n" +
        "</p>" +
        "</div>";
        return ("ko".equals(locale)) ? htmlKo : htmlEn;
    }


    /**
     * Unlike the other builders, the date badge here puts a space before the date text, and the
     * status badge uses green text on a light green background.
     */
    private String signCompletedHtml(String locale, String username, String date) {
        String htmlKo =  "<div>\n" +
        "<p style=\"font-size: 14px; line-height: 30px; text-align: left\">\n" +
        "<span style=\"display: inline;  border-radius: 3px; font-size: 12px; font-weight: 400; padding: 3px 6px; background-color:#f7f7f7; margin-right: 20px\"> "+date+"</span><span style=\"font-weight: 800\">"+username+"</span><span style=\"display: inline; margin-left: 4px;  border-radius: 3px; padding:2px 6px; font-size: 12px;  font-weight: 400;  color:#006644; background-color:#abf4d1;\">결재 완료</span> 했습니다.\n" +
        "</p>" +
        "</div>";
        String htmlEn = "<div>\n" +
        "<p style=\"font-size: 14px; line-height: 30px; text-align: left\">\n" +
        "<span style=\"display: inline;  border-radius: 3px; font-size: 12px; font-weight: 400; padding: 3px 6px; background-color:#f7f7f7; margin-right: 20px\"> "+date+"</span><span style=\"font-weight: 800\">"+username+"</span> has <span style=\"display: inline; margin-left: 4px;  border-radius: 3px; padding:2px 6px; font-size: 12px;  font-weight: 400;  color:#006644; background-color:#abf4d1;\">completed</span> the approval.\n" +
        "</p>" +
        "</div>";
        return ("ko".equals(locale)) ? htmlKo : htmlEn;
    }

    /**
     * Its badge keeps the blue text of SignHtml but sits on an orange background, the same colour
     * as the reject button in the approval e-mail.
     */
    private String rejectHtml(String locale,  String username, String date) {
        String htmlKo = "<div>\n" +
        "<p style=\"font-size: 14px; line-height: 30px; text-align: left\">\n" +
        "<span style=\"display: inline;  border-radius: 3px; font-size: 12px; font-weight: 400; padding: 3px 6px; background-color:#f7f7f7; margin-right: 20px\">"+date+"</span><span style=\"font-weight: 800\">"+username+"</span> 결재를 <span style=\"display: inline; margin-left: 4px;   border-radius: 3px; padding:2px 6px; font-size: 12px;  font-weight: 400;  color:#0647a6; background-color:#FF991E;\">반려</span> 하였습니다.\n" +
        "</p>" +
        "</div>";
        String htmlEn = "<div>\n" +
        "<p style=\"font-size: 14px; line-height: 30px; text-align: left\">\n" +
        "<span style=\"display: inline;  border-radius: 3px; font-size: 12px; font-weight: 400; padding: 3px 6px; background-color:#f7f7f7; margin-right: 20px\">"+date+"</span><span style=\"font-weight: 800\">"+username+"</span> has <span style=\"display: inline; margin-left: 4px;   border-radius: 3px; padding:2px 6px; font-size: 12px;  font-weight: 400;  color:#0647a6; background-color:#FF991E;\">rejected</span> the approval.\n" +
        "</p>" +
        "</div>";
        return ("ko".equals(locale)) ? htmlKo : htmlEn;
    }
}
