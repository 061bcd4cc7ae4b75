/*
 * Holds program metadata that a static initializer builds once: it loads version.properties from
 * the classpath, parses the version and issue date from it, and derives an expiry date from the
 * issue date. The other methods format these values, and hasExpired compares today with the
 * derived expiry date.
 */
package aquilo.util;

import aquilo.entity.Competition;

import java.io.IOException;
import java.io.InputStream;
import java.time.LocalDate;
import java.time.Month;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.Properties;

import org.semver4j.Semver;

/**
 * Setting up the basic Aquilo Parameters and Attributes (e.g. to read values
 * from version.properties).
 */

public final class Meta {

  private static final Properties p = new Properties();

  public static final String name = "AQUILO";
  public static final String description = "Software for Student Riding Competitions";
  public static final String author = "Alex Sample";
  public static final String maintainer = "Robin Sample";
  public static final String email = "alex.sample@mail.example";

  public static final String website = "portal.example";
  public static final Semver programVersion;
  public static final String fileVersion = "1.0";

  /**
   * Window in days around the end of June that decides whether an issue date expires at the end of
   * June, at the end of December or in June of the next year.
   */
  private static final int maxDaysToExpireDate = 28;
  private static final DateTimeFormatter dateForm;
  private static final LocalDate issueDate;
  private static final LocalDate expireDate;

  static {
    // the properties must be loaded before the version and issue date are read
    init();
    programVersion = getVersion();
    dateForm = DateTimeFormatter.ofPattern("dd.MM.yyyy"); //$NON-NLS-1$
    issueDate = getIssueDate();
    expireDate = setExpireDate(issueDate);
  }

  public static String getCopyright() {
    return "Copyright (C) Alex Sample 1999-" + Meta.getIssueYear(); //$NON-NLS-1$
  }

  public static String nameVersionIssueDate() {
    return name + "   " + programVersion + "   " + issueDateToString(); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
  }

  public static String promotion() {
    String quali = " Quali/DHM2019"; //$NON-NLS-1$
    String dhm = "DHM"; //$NON-NLS-1$

    // The qualification flag is checked first, so when both flags are set the " Quali/DHM2019"
    // suffix wins and the DHM suffix is not used.
    if (Competition.QualiDHM2019) {
      return "AQUILO " + programVersion + " " + quali; //$NON-NLS-1$ //$NON-NLS-2$
    } else if (Competition.isDHM) {
      return "AQUILO " + programVersion + " " + dhm; //$NON-NLS-1$ //$NON-NLS-2$
    }
    return "AQUILO " + programVersion; //$NON-NLS-1$
  }

  public static int getIssueYear() {
    return issueDate.getYear();
  }

  public static String issueDateToString() {
    return issueDate.format(dateForm);
  }

  public static String expireDateToString() {
    return expireDate.format(dateForm);
  }

  /**
   * Returns false on the expiry day itself; only the day after counts as expired.
   */
  public static boolean hasExpired() {
    return LocalDate.now().isAfter(expireDate);
  }

  public static String expireMessage() {
    return "To assure compliance with future DAR- and AIEC-Rules\nthis version will stop working on "
        + expireDateToString();
  }

  /**
   * Counts the days from the last day of June of the given date's year to the given date and picks
   * the expiry from that count. Example: 40 days before the end of June gives -40, outside the
   * 28-day window, so it expires at the end of that June; 10 days before or 100 days after gives
   * the end of December, since 100 is below 181 - 28 = 153 in a non-leap year; 160 days after
   * gives the end of June of the next year. A count of exactly zero takes the second branch.
   */
  public static LocalDate setExpireDate(LocalDate now) {
    LocalDate nowYear = LocalDate.of(now.getYear(), Month.JUNE, Month.JUNE.maxLength());
    long days = nowYear.until(now, ChronoUnit.DAYS);
    
    if (days < 0 && Math.abs(days) > maxDaysToExpireDate) {
      return nowYear;
    } else if (days <= 0 && Math.abs(days) <= maxDaysToExpireDate) {
      return nowYear.plusMonths(6).withDayOfMonth(Month.JUNE.plus(6).maxLength());
    } else if (days > 0 && Math.abs(days) < nowYear.getDayOfYear() - maxDaysToExpireDate) {
      return nowYear.plusMonths(6).withDayOfMonth(Month.JUNE.plus(6).maxLength());
    } else {
      return nowYear.plusMonths(12).withDayOfMonth(Month.JUNE.maxLength());
    }
  }

  public static String betaReminder() {
    return "!  This software is still under development and may be unreliable.\n"
        + "!  => Distrust any calculations it performs!\n"
        + "!  => Make backups of your files regularly!\n"
        + "!  => The .chu file format may change without notice before version 1.0!\n";
  }

  /**
   * Fills the shared properties; an IOException while loading is only printed, and the properties
   * are left without values.
   */
  public static void init() {
    try {
      InputStream pro =
          Meta.class
              .getClassLoader()
              .getResourceAsStream(
                  "version.properties"); //$NON-NLS-1$
      p.load(pro);
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  public static Semver getVersion() {
    return new Semver(p.getProperty("version")); //$NON-NLS-1$
  }

  /**
   * Expects the ISO-8601 form yyyy-MM-dd; any other layout makes parsing throw.
   */
  public static LocalDate getIssueDate() {
    return LocalDate.parse(p.getProperty("issueDate")); //$NON-NLS-1$
  }
}
