/*
 * Writes an HTML page of all teams and their riders to a file in the output directory and returns
 * that file. After the document head come a style block and one bordered table with four columns.
 * Each team gets a bold header row with its name, abbreviation and optional captain, then one row
 * per rider with boot number and name. Every row ends in two empty note cells, and teams are
 * separated by a white dummy row.
 */
package aquilo.htmlout;

import aquilo.entity.Competition;
import aquilo.entity.Rider;
import aquilo.entity.Team;
import aquilo.util.Lang;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Iterator;

public final class TeamsAndRiders  extends HtmlOutput {

  public static File writeHtmlFile( ) throws IOException {
    File out= HtmlOutput.putInOutputDir( "TeamsAndRiders.html" );
    PrintStream ps= HtmlOutput.openHtmlOutputFile( out );

    String documentTitle= "All Teams and Riders";
    ps.append(  HtmlOutput.htmlDocumentHead( documentTitle) );
    ps.append( HtmlOutput.documentHeadArea( documentTitle, "", "" , "$Date" ) );

    // With no teams the file is closed and returned unfinished: the style, table and footer are
    // skipped.
    if( Competition.teams == null ) { ps.close( ); return out; }

    ps.println( "<style>" + nl +
      "  td.teamName  { font-weight: bold; }" + nl +
      "  td.bootNo    { text-align: center; }" + nl +
      "  td.riderName {  }" + nl +
      "  td.notes     {  }" + nl +
      "</style>" + nl
    );

    ps.println( HtmlOutput.tableTagSimpleBorder( "TeamsAndRiders", "100%" ) );

    // one row per team, followed by one row per rider of that team
    for( Iterator<Team> ti= Competition.teams.iterator( ); ti.hasNext( ); ) {
      Team team= ti.next( );
      ps.println( "<tbody>" );

      ps.println( "<tr>" );
      // The captain part is empty when captainName is null or empty; otherwise it is an en dash,
      // the translated "Team Captain" label and the name.
      String captain= ( team.captainName == null || team.captainName.isEmpty() ) ?
        "" :  " &ndash; " + Lang.t("Team Captain") + ": " + team.captainName;
      // colspan 2 spans the boot number and rider name columns, so team rows and rider rows line
      // up.
      ps.println( "  <td class='teamName' width='40%' colspan='2'>" +
      team.name + " (" + team.abbreviation + ")" +
      captain + "</td>" );
      ps.println( "  <td class='notes' width='30%'>&nbsp;</td>" );
      ps.println( "  <td class='notes' width='30%'>&nbsp;</td>" );
      ps.println( "</tr>" );

      Iterator<Rider> ri= team.riderIterator( );
      while( ri.hasNext( ) ) {

        Rider rider= ri.next( );
        ps.println( "<tr>" );

        ps.println( "  <td class='bootNo'>" + rider.bootNo + "</td>" );
        ps.println( "  <td class='riderName'>" + rider.firstName + " " + rider.getLastName( ) + "</td>" );
        ps.println( "  <td class='notes'>&nbsp;</td>" );
        ps.println( "  <td class='notes'>&nbsp;</td>" );
        ps.println( "</tr>" );
      }

      // The separator goes only between teams; after the last team the loop ends without one.
      if( ti.hasNext( ) ) {
        ps.println( HtmlOutput.separatorDummyRow( 4, 6, "white" ) );
        ps.println( "</tbody>" + nl );
      } else {
        break;
      }
    }

    ps.print( TABLEe );
    ps.print( HtmlOutput.documentFootArea( ) );
    ps.close( );

    return out;
  }

}
