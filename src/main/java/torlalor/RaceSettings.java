/*
 * The race's settings: name, date, shirt sizes, race types and team names. The new race wizard and
 * the online import set them; the main window, the division editor, the t-shirt report and the web
 * pages read them.
 */
package torlalor;

public class RaceSettings {

    private String raceName = "";
    private String date = "";
    private String[] shirtSizes = new String[0];
    private String[] raceTypes = new String[0];
    private String[] teamNames = new String[0];

    public String GetRaceName() {
        return raceName;
    }

    public void SetRaceName(String name) {
        raceName = name;
    }

    public String GetDate() {
        return date;
    }

    public void SetDate(String raceDate) {
        date = raceDate;
    }

    public String[] GetShirtSizes() {
        return shirtSizes;
    }

    public void SetShirtSizes(String[] sizes) {
        shirtSizes = sizes;
    }

    public String[] GetRaceTypes() {
        return raceTypes;
    }

    public void SetRaceTypes(String[] types) {
        raceTypes = types;
    }

    public String[] GetTeamNames() {
        return teamNames;
    }

    public void SetTeamNames(String[] names) {
        teamNames = names;
    }
}
