/*
 * Renders the HTML body of an approval notification e-mail. getEmailTemp picks a heading from the
 * locale and step status and escapes the project name and summary. It then fills a table with the
 * project, the linked issue key, the summary, the creation time and the workflow transition, and
 * adds approve and reject links built from the approval URL. Those links are hidden once the step
 * is finished or rejected. Two full documents are assembled, and the locale decides which one is
 * returned.
 */
package kr.calvilia.apps.kapproval.utills;

import java.time.LocalDateTime;

public class emailUtil {

    /**
     * Returns a complete HTML document as one string. locale and stepStatus must be non-null,
     * because equals is called on each of them; prj and summary may be null and then print as the
     * word null. createDate is written through LocalDateTime.toString, which gives ISO-8601 text
     * of the form yyyy-MM-ddTHH:mm, with seconds added when present.
     */
    public String getEmailTemp(String locale, String prj, String issueKeyUrl, String summary, LocalDateTime createDate, String status, String key, String emailApprovalUrl ,String stepStatus) {

        // Every branch below assigns it before the templates use it. The pending headings contain
        // a <br>, and escaping subject would print that tag as text.
        String subject;
        // Becomes the CSS visibility value of the button block; "hidden" keeps the block's space
        // in the layout but does not show the two links.
        String buttonCss = "visible";
        // The parameters are reassigned, so the templates below see the escaped form; for example
        // Web & App becomes Web &amp; App.
        prj = escapeHtml(prj);
        summary = escapeHtml(summary);
        
        // Only exactly "ko" selects the Korean heading. Any other non-null locale gets the English
        // one, and a null locale throws NullPointerException here.
        if(locale.equals("ko")) {

            // "Y" marks a finished approval and "X" a rejection, and both hide the buttons. Any
            // other value, including an empty string, counts as still awaiting a decision and
            // leaves the buttons visible.
            if(stepStatus.equals("Y")) {
                subject = "결재승인이 완료되었습니다.";
                buttonCss = "hidden";
            } else if (stepStatus.equals("X")) {
                subject = "결재가 반려처리 되었습니다.";
                buttonCss = "hidden";
            } else {
                subject = "안녕하세요. <br> 아래 사항에 대한 승인이 필요합니다.";
            }
        } else {
            
            // Uses the same status codes as the Korean branch, with English headings.
            if(stepStatus.equals("Y")) {
                subject = "Approval is complete.";
                buttonCss = "hidden";
            } else if (stepStatus.equals("X")) {
                subject = "Your approval has been rejected.";
                buttonCss = "hidden";
            } else {
                subject = "Hello. <br> I need your approval for the following matters.";
            }

        }

        // In this Korean variant the table labels are still English and only the two button
        // captions differ. Each button appends &ty=Y or &ty=X to emailApprovalUrl, so ty is read
        // as a query parameter only if the URL already has a query string: ...?id=7 becomes
        // ...?id=7&ty=Y.
        String html_ko =
         "<!doctype html>\n" +
         "<html>\n" +
         "<head>\n" +
         "<meta charset=\"UTF-8\">\n" +
         "<title>K-Approval</title>\n" +
         "</head>\n" +
         "\n" +
         "<body>\n" +
         "	<div style=\"width: 100%; height: 100%; font-family: 'Noto Sans KR','Noto sans', 'Noto sans CJK',arial,'맑은 고딕',Malgun Gothic, '돋움','굴림',dotum,Gulim,arial,AppleGothic,Sans-serif; color:#091e41;  text-overflow: ellipsis; padding: 40px; padding-bottom: 60px; background-color: #f7f7f7;\">\n" +

         "		\n" + 
         "		<p style=\"font-size: 16px; line-height: 24px; color:#333; text-align: left\">\n" + subject +"\n" +
         "		</p>\n" +
         "		\n" +
         "		<div style=\"background-color: #fff; width: 660px; height:auto;  padding:50px 30px; border-radius: 20px\">\n" +
         "			<div style=\"border: 0; padding:0; margin: 0\">\n" +
         "				<table style=\"width:100%; margin-bottom: 30px\" cellpadding=\"0\" cellspacing=\"0\">\n" +
         "					<tr style=\"width: 100%; height: 48px; font-size: 14px; line-height: 18px; color:#091e41; text-align: left; vertical-align: middle \">\n" +
         "						<td style=\"width:40%; padding-left:20px; border-top:1px solid #eee; font-weight: 700\">						\n" +
         "							&#10003;&nbsp;&nbsp;Project\n" +
        "</td>	\n" +
        "<td style=\"width:60%; font-weight: 300;  border-top:1px solid #eee; \">\n" + prj +
        "\n" +
        "</td>	\n" +
            
        "					</tr>\n" +
        "					<tr style=\"width: 100%; height: 48px; font-size: 14px; line-height: 18px; color:#091e41; text-align: left; vertical-align: middle \">\n" +
        "						<td style=\"width:40%; padding-left:20px; border-top:1px solid #eee; font-weight: 700\">\n" +
        "							&#10003;&nbsp;&nbsp;Issue Key\n" +
        "						</td>	\n" +
        "						<td style=\"width:60%; border-top:1px solid #eee\">\n" +
        "							<a href=\"" + issueKeyUrl +"\" target=\"_blank\"><span style=\"color:#0051cc; font-weight: 800; text-decoration: underline\">"+ key+"</span></a>\n" +
        "						</td>	\n" +
        "					</tr>\n" +
        "					<tr style=\"width: 100%; height: 48px; font-size: 14px; line-height: 18px; color:#091e41; text-align: left; vertical-align: middle \">\n" +
        "						<td style=\"width:40%; padding-left:20px; border-top:1px solid #eee; font-weight: 700\">\n" +
        "							&#10003;&nbsp;&nbsp;Issue Summary\n" +
        "						</td>	\n" +
        "						<td style=\"width:60%; font-weight: 300;  border-top:1px solid #eee; \">\n" + summary +
        "\n" +
        "						</td>	\n" +
        "					</tr>	\n" +
        "					<tr style=\"width: 100%; height: 48px; font-size: 14px; line-height: 18px; color:#091e41; text-align: left; vertical-align: middle \">\n" +
        "						<td style=\"width:40%; padding-left:20px; border-top:1px solid #eee; font-weight: 700\">\n" +
        "							&#10003;&nbsp;&nbsp;Issue Creation Date\n" +
        "						</td>	\n" +
        "						<td style=\"width:60%; font-weight: 300;  border-top:1px solid #eee; \">\n" + 
        createDate + 
        "\n" +
        "						</td>	\n" +
        "					</tr>			\n" +
        "					<tr style=\"width: 100%; height: 48px; font-size: 14px; line-height: 18px; color:#091e41; text-align: left; vertical-align: middle \">\n" +
        "						<td style=\"width:40%; padding-left:20px;  border-top:1px solid #eee; border-bottom:1px solid #eee; font-weight: 700\">\n" + 
        "							&#10003;&nbsp;&nbsp;Workflow Transition\n" +
        "						</td>	\n" +
        "						<td style=\"width:60%; font-weight: 300;  border-top:1px solid #eee; border-bottom:1px solid #eee; \">\n" + status +
        "\n" +
        "						</td>	\n" +
        "					</tr>					\n" +

        "				</table>\n" +
        "			</div>\n" +
        "			\n" +
        "<div style=\"text-align: center; margin: 0; padding: 0; border: 0; visibility: " + buttonCss +"\">\n" +
        "<a  href=\""+emailApprovalUrl+"&ty=Y\" style=\"align-items:baseline; border: 0; color:#fff; font-size:16px; text-align: center; position: relative; font-weight: 500; background-color: #0052cc; border-radius: 3px; padding:5px 20px; vertical-align: middle;\">\n" + 
        "결재하기</a>\n" +

        "<a href=\"" +emailApprovalUrl+"&ty=X\"   style=\"align-items:baseline; border: 0; color:#fff; font-size:16px; text-align: center; position: relative; font-weight: 500; background-color: #FF991E; border-radius: 3px; padding:5px 20px; vertical-align: middle; margin-left: 20px\">\n" + 
        "반려\n" +
        "</a>\n" +
        "</div>\n" +
        "</div>\n" +
        "\n" +

         "		\n" +
         "	</div>\n" +
         "</body>\n" +
         "</html>"
        ;


        // The English variant has the same structure, escaping and link parameters as html_ko;
        // only the button captions read Approval and Reject.
        String html_en = 
        "<!doctype html>\n" +
        "<html>\n" +
        "<head>\n" +
        "<meta charset=\"UTF-8\">\n" +
        "<title>K-Approval</title>\n" +
        "</head>\n" +
        "\n" +
        "<body>\n" +
        "	<div style=\"width: 100%; height: 100%; font-family: 'Noto Sans KR','Noto sans', 'Noto sans CJK',arial,'맑은 고딕',Malgun Gothic, '돋움','굴림',dotum,Gulim,arial,AppleGothic,Sans-serif; color:#091e41;  text-overflow: ellipsis; padding: 40px; padding-bottom: 60px; background-color: #f7f7f7;\">\n" +

        "		\n" + 
        "		<p style=\"font-size: 16px; line-height: 24px; color:#333; text-align: left\">\n" + subject +"\n" +
        "		</p>\n" +
        "		\n" +
        "		<div style=\"background-color: #fff; width: 660px; height:auto;  padding:50px 30px; border-radius: 20px\">\n" +
        "			<div style=\"border: 0; padding:0; margin: 0\">\n" +
        "				<table style=\"width:100%; margin-bottom: 30px\" cellpadding=\"0\" cellspacing=\"0\">\n" +
        "					<tr style=\"width: 100%; height: 48px; font-size: 14px; line-height: 18px; color:#091e41; text-align: left; vertical-align: middle \">\n" +
        "						<td style=\"width:40%; padding-left:20px; border-top:1px solid #eee; font-weight: 700\">						\n" +
        "							&#10003;&nbsp;&nbsp;Project\n" +
       "</td>	\n" +
       "<td style=\"width:60%; font-weight: 300;  border-top:1px solid #eee; \">\n" + prj +
       "\n" +
       "</td>	\n" +
           
       "					</tr>\n" +
       "					<tr style=\"width: 100%; height: 48px; font-size: 14px; line-height: 18px; color:#091e41; text-align: left; vertical-align: middle \">\n" +
       "						<td style=\"width:40%; padding-left:20px; border-top:1px solid #eee; font-weight: 700\">\n" +
       "							&#10003;&nbsp;&nbsp;Issue Key\n" +
       "						</td>	\n" +
       "						<td style=\"width:60%; border-top:1px solid #eee\">\n" +
       "							<a href=\"" + issueKeyUrl +"\" target=\"_blank\"><span style=\"color:#0051cc; font-weight: 800; text-decoration: underline\">"+ key+"</span></a>\n" +
       "						</td>	\n" +
       "					</tr>\n" +
       "					<tr style=\"width: 100%; height: 48px; font-size: 14px; line-height: 18px; color:#091e41; text-align: left; vertical-align: middle \">\n" +
       "						<td style=\"width:40%; padding-left:20px; border-top:1px solid #eee; font-weight: 700\">\n" +
       "							&#10003;&nbsp;&nbsp;Issue Summary\n" +
       "						</td>	\n" +
       "						<td style=\"width:60%; font-weight: 300;  border-top:1px solid #eee; \">\n" + summary +
       "\n" +
       "						</td>	\n" +
       "					</tr>	\n" +
       "					<tr style=\"width: 100%; height: 48px; font-size: 14px; line-height: 18px; color:#091e41; text-align: left; vertical-align: middle \">\n" +
       "						<td style=\"width:40%; padding-left:20px; border-top:1px solid #eee; font-weight: 700\">\n" +
       "							&#10003;&nbsp;&nbsp;Issue Creation Date\n" +
       "						</td>	\n" +
       "						<td style=\"width:60%; font-weight: 300;  border-top:1px solid #eee; \">\n" + 
       createDate + 
       "\n" +
       "						</td>	\n" +
       "					</tr>			\n" +
       "					<tr style=\"width: 100%; height: 48px; font-size: 14px; line-height: 18px; color:#091e41; text-align: left; vertical-align: middle \">\n" +
       "<td style=\"width:40%; padding-left:20px;  border-top:1px solid #eee; border-bottom:1px solid #eee; font-weight: 700\">\n" + 
       "&#10003;&nbsp;&nbsp;Workflow Transition\n" +
       "</td>	\n" +
       "<td style=\"width:60%; font-weight: 300;  border-top:1px solid #eee; border-bottom:1px solid #eee; \">\n" + status +
       "\n" +
       "</td>	\n" +
       "</tr>				</table>\n" +
       "			</div>\n" +
       "			\n" +
       "<div style=\"text-align: center; margin: 0; padding: 0; border: 0;visibility: " + buttonCss +"\">\n" +
       "<a  href=\""+emailApprovalUrl+"&ty=Y\" style=\"align-items:baseline; border: 0; color:#fff; font-size:16px; text-align: center; position: relative; font-weight: 500; background-color: #0052cc; border-radius: 3px; padding:5px 20px; vertical-align: middle;\">\n" + 
       "Approval</a>\n" +

       "<a href=\"" +emailApprovalUrl+"&ty=X\"   style=\"align-items:baseline; border: 0; color:#fff; font-size:16px; text-align: center; position: relative; font-weight: 500; background-color: #FF991E; border-radius: 3px; padding:5px 20px; vertical-align: middle; margin-left: 20px\">\n" + 
       "Reject\n" +
       "</a>\n" +
       "</div>\n" +
       "</div>\n" +
       "\n" +

        "		\n" +
        "	</div>\n" +
        "</body>\n" +
        "</html>";

        // Uses the same exact-match rule as the heading choice; both documents have already been
        // built, so the unused one is still built on every call.
        return locale.equals("ko") ? html_ko : html_en;

    }

    /**
     * This is the same escaping as in IssueDescript, used for text-node content. For example, R&D
     * <Team> becomes R&amp;D &lt;Team&gt;. Quote escaping also keeps the value safe inside a
     * double-quoted attribute.
     */
    private static String escapeHtml(String text) {
        // A null argument comes back as null, so the template prints the word null in that table
        // cell.
        if (text == null) {
            return null;
        }
        // Entities lengthen the text; a&b grows from 3 to 7 characters, so the initial capacity is
        // only a hint and the builder expands.
        StringBuilder sb = new StringBuilder(text.length());
        // Only the five listed ASCII characters are replaced; Korean and other non-ASCII text
        // passes through as is, and the document declares UTF-8 for it.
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

    
}
