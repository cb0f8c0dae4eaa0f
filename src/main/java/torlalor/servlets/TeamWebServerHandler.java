/*
 * Serves an HTML page of team standings for one results tab of the race timing view. doGet reads
 * the tab index from the "results" request parameter, prints a menu of tab links and, for a valid
 * tab, groups the tab's rows by team, collecting each row's place. Each team gets a row in
 * teamTotals holding its name, a total of its first five counted places and up to ten places.
 * Teams are then ranked by that total and printed as a table. The page header and footer come from
 * the shared RaceWebServer helper.
 */
package torlalor.servlets;

import java.io.IOException;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import torlalor.TorlaLorView;

public class TeamWebServerHandler extends HttpServlet {

	TorlaLorView _rtvPointer;
	/**
	 * Tab index of the results to show, where -1 means none; doGet reads the tab of each request
	 * into a local of the same name, so the constructor's value never reaches the output and
	 * requests at the same time don't share one.
	 */
	int results_view = -1;
	int _sort = 0;
	RaceWebServer tweb;

	public TeamWebServerHandler(TorlaLorView rtv) {
		tweb = new RaceWebServer(rtv);
		_rtvPointer = rtv;
		
	}

	public TeamWebServerHandler(TorlaLorView rtv, int rview, int sort_mode) {
		tweb = new RaceWebServer(rtv);
		results_view = rview;
		_rtvPointer = rtv;
		_sort = sort_mode;
		
	}

	/* escape text so it is shown literally in the HTML output */
	private static String escapeHtml(String text) {
		// A null input gives null back; doGet only passes String.valueOf results, so it never hits
		// this case.
		if (text == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '&': sb.append("&amp;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		response.setContentType("text/html");
		response.setStatus(HttpServletResponse.SC_OK);
		tweb.PrintStyleHeader(response);
		response.getWriter().println("<body>");

		int results_view;
		try {
			// A missing parameter or non-numeric text throws here and gives -1, which skips the
			// whole standings table below.
			results_view = Integer.valueOf(request.getParameter("results"));
		} catch (Exception e) {
			results_view = -1;
		}
		response.getWriter().println("<ul id=\"submenu\">");
		for (int i = 0; i < _rtvPointer.GetTabCount() - 1; i++) {
			if (results_view == i) {
				response.getWriter().println("<li><a href=\"/servlets/" + i + "\" class=\"current\">" +
						_rtvPointer.GetTabTitle(i) + "</a></li>");
			} else {
				response.getWriter().println("<li><a href=\"/servlets/" + i + "\">" + _rtvPointer.GetTabTitle(i) + 
					"</a></li>");
			}
		}
		response.getWriter().println("</ul><p>");
		
		/*Print the team standings */
		response.getWriter().println("<center>");
		if ((results_view >= 0) && (results_view < (_rtvPointer.GetTabCount() - 1))) {
			// The Individuals/Team sub-menu is printed only when the race settings define at least
			// one team name.
			if (_rtvPointer.GetRaceSettings().GetTeamNames().length>0) {
				response.getWriter().println("<ul id=\"submenu\">");
				response.getWriter().println("<li><a href=\"/servlets/" + results_view + "\">Individuals</a></li>");
				response.getWriter().println("<li><a href=\"/servlets/teamscores?results=" + results_view + "\" class=\"current\">Team</a></li>");
				response.getWriter().println("</ul><p>");
			}
			response.getWriter().println("<table id=\"style\">");
			response.getWriter().println("<tr>\n" +
					"<th><b>Place</b></th>\n" +
					"<th><b>Team</b></th>\n" +
					"<th><b>Score</b></th>\n" +
					"<th><b>1</b></th>\n" +
					"<th><b>2</b></th>\n" +
					"<th><b>3</b></th>\n" +
					"<th><b>4</b></th>\n" +
					"<th><b>5</b></th>\n" +
					"<th>6</th>\n" +
					"<th>7</th>\n" +
					"<th>8</th>\n" +
					"<th>9</th>\n" +
					"<th>10</th>\n");
			response.getWriter().println("</tr>");

			// Maps each non-empty team name to a Vector of the PLACE cells of that team's rows,
			// kept as strings.
			Hashtable scoreHash = new Hashtable();
			for (int i = 0; i < _rtvPointer.GetTableModelFromTab(results_view).getRowCount(); i++) {
				String team = String.valueOf(_rtvPointer.GetTableModelFromTab(results_view)
						.getValueAt(i, TorlaLorView.ColumnIndex.TEAM.ordinal()));
				if ((team != null) && (!team.isEmpty())) {
					if (!scoreHash.containsKey(team)) {
						scoreHash.put(team, new Vector());
					}
					((Vector) scoreHash.get(team)).add(String.valueOf(_rtvPointer.GetTableModelFromTab(results_view)
								.getValueAt(i, TorlaLorView.ColumnIndex.PLACE.ordinal())));
				}
			}
			/* create a sorted Vector of the team names */
			Vector v = new Vector(scoreHash.keySet());
			Collections.sort(v);
			Iterator it = v.iterator();
			// Row layout: [0] team name, [1] score, [2..11] the counted places in order; every
			// numeric cell starts at 0.
			Object[][] teamTotals = new Object[v.size()][12];
			int index = 0;
			while (it.hasNext()) {
				String element = (String) (it.next());
				Vector teamScores = (Vector) scoreHash.get(element);
				// The place strings are sorted by number (padded to one width) before counting, so
				// the first five counted entries form the score.
				teamScores.sort(java.util.Comparator.comparing(s -> String.format("%10s", s)));
				Iterator itScores = teamScores.iterator();
				teamTotals[index][0] = element;
				for (int i = 1; i < 12; i++) {
					teamTotals[index][i] = 0;
				}
				int t_scoreIndex = 0;
				// Empty, non-numeric (DNF) or non-positive places are skipped and do not use up a column. Example:
				// places 2,3,5,6,8,9 give score 2+3+5+6+8 = 24, and 9 fills the sixth column as a
				// non-scorer.
				for (int i = 0; (itScores.hasNext()) && (teamScores.size() > i); i++) {
					if ((teamScores.size() > i) && ((String) teamScores.get(i)).matches("\\d+") &&
						(Integer.valueOf((String) teamScores.get(i)) > 0)) {
						if (t_scoreIndex < 5) {
							/* store score cell with total */
							try {
								teamTotals[index][1] = Integer.valueOf(String.valueOf(teamTotals[index][1])) +
									Integer.valueOf((String) teamScores.get(i));
								teamTotals[index][t_scoreIndex + 2] = Integer.valueOf((String) teamScores.get(i));
							} catch (Exception e) {}
						} else {
							/* store non-score cell */
							try {
								// Past the tenth counted place the column index goes beyond 11,
								// and the empty catch drops that place.
								teamTotals[index][t_scoreIndex + 2] = Integer.valueOf((String) teamScores.get(i));
							} catch (Exception e) {}
						}
						t_scoreIndex++;
					}
				}
				index++;
			}
			/* Now print the output */
			Vector scoreOrder = new Vector();
			Hashtable scoreToIndex = new Hashtable();
			for (int i = 0; i < v.size(); i++) {
				/* set score to 9999000+i if team has fewer than five scorers */
				for (int j = 0; j < 5; j++) {
					if (Integer.valueOf(String.valueOf(teamTotals[i][j + 2])) == 0) {
						teamTotals[i][1] = 9999000 + i;
					}
				}
				// The sort key is score*1000 plus the team's alphabetical index, so keys stay
				// distinct while there are under 1000 teams. Example: score 24 at index 3 gives
				// 24003, and a tied team at index 1 gives 24001, which sorts first.
				int valueToAdd = Integer.valueOf(String.valueOf(teamTotals[i][1])) * 1000 + i;
				scoreOrder.add(valueToAdd);
				scoreToIndex.put(valueToAdd, i);
			}
			Collections.sort(scoreOrder);
			Iterator itOrder = scoreOrder.iterator();
			// Places count up by one per printed row, so tied scores still get different places.
			int place = 1;
			while (itOrder.hasNext()) {
				int score = (Integer) (itOrder.next());
				int p = (Integer) (scoreToIndex.get(score));
				response.getWriter().println("<tr>\n");
					response.getWriter().println("<td>" + place + "</td>\n");
				response.getWriter().println("<td>" + escapeHtml(String.valueOf(teamTotals[p][0])) + "</td>\n");
				if (Integer.valueOf(String.valueOf(teamTotals[p][1])) > 90000) {
					response.getWriter().println("<td>DNS</td>\n");
				} else {
					response.getWriter().println("<td>" + String.valueOf(teamTotals[p][1]) + "</td>\n");
				}
				// Prints the ten place columns, teamTotals[p][2] through [11]; unfilled ones show
				// 0.
				for (int t = 0; t < 10; t++) {
					response.getWriter().println("<td>" + String.valueOf(teamTotals[p][2 + t]) + "</td>");
				}
				place++;
				response.getWriter().println("</tr>\n");
			}
			response.getWriter().println("</table>");

		}

		response.getWriter().println("</center>");
		tweb.PrintFooter(response);
		response.getWriter().println("</body>");
		response.getWriter().println("</html>");
	}
}
