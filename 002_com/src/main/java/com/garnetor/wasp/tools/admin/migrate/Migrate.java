/*
 * Command-line tool that converts packages deployed in an old server directory into jar files in a
 * target server directory. It can also list those packages. main parses options with Getopt into
 * an InputArgsHolder. doItAll then runs migration, either of every entry or of the named packages,
 * and after that listing when both are asked for. Each package directory under source/appdir is
 * converted by PackageConverter into <name>.jar under target/appdir. Failures come up as
 * MigrationException, which main prints before exiting with status -1.
 */
package com.garnetor.wasp.tools.admin.migrate;

import com.ixretia.wasp.admin.old.PackageConverter;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.jar.JarOutputStream;

import org.ixretia.getopt.Getopt;
import org.ixretia.getopt.LongOpt;
import org.ixretia.wasp.Version;
import org.ixretia.wasp.admin.PackageException;

public class Migrate {
    private static final String TOOLNAME = "MigrationTool";

    private static final String APPDIR = "app";

    /**
     * Created lazily by create and returned by every later call.
     */
    private static Migrate instance;

    /**
     * Collects the parsed options. Both application directories default to APPDIR, and packages
     * gathers one name for each --package.
     */
    static class InputArgsHolder {
        boolean doListing = false;
        boolean doMigration = false;
        String sourceDir;
        String targetDir;
        String sourceAppDir = APPDIR;
        String targetAppDir = APPDIR;
        List packages = new ArrayList();
        boolean migrateAll = false;
    }

    /**
     * The instance is built on the first call, with no locking.
     */
    public static Migrate create() {
        if (instance == null) {
            instance = new Migrate();
        }
        return instance;
    }

    private Migrate() {
    }

    /**
     * Used when the tool is run with no arguments. It exits with status 1 after printing usage.
     */
    private void helpAndExit() {
        help();
        System.exit(1);
    }

    private void help() {
        System.out.println("Command line tool for WASP 3.0 migration");
        System.out.println("");
        System.out.println("Package migration");
        System.out.println("");
        System.out.println("--migrate [[--package pack_name]+ | --all] --source sourceDir [--src-appdir]");
        System.out.println("           [--target targetDir [--tgt-appdir]]");
        System.out.println("");
        System.out.println("--migrate       - do migration");
        System.out.println("--package       - package to be migrated");
        System.out.println("--all           - migrate all packages");
        System.out.println("--source        - source Ixretia Server directory");
        System.out.println("--src-appdir - source Ixretia Server application directory"
                + "[default is \"" + APPDIR + "\"]");
        System.out.println("--target        - target Ixretia Server directory");
        System.out.println("--tgt-appdir    - target Ixretia Server application directory"
                + "[default is \"" + APPDIR + "\"]");
        System.out.println("");
        System.out.println("Package listing");
        System.out.println("");
        System.out.println("--list --source sourceDir [--src-appdir app_dir]");
        System.out.println("");
        System.out.println("--list       - listing");
        System.out.println("--source     - source Ixretia Server directory");
        System.out.println("--src-appdir - source Ixretia Server application directory"
                + "[default is \"" + APPDIR + "\"]");
        System.out.println("");
        System.out.println("examples:");
        System.out.println("");
        System.out.println(TOOLNAME + " --migrate "
                + "--all --source c:\\wasp3.0 --target c:\\wasp4.0");
        System.out.println("");
        System.out.println(TOOLNAME + " --list " + "--source c:\\wasp3.0 --src-appdir applications");
    }

    private String createShortOpts() {
        // In GNU-style getopt, a leading '-' returns non-option arguments in order with code 1,
        // which main rejects.
        return "-:h";
    }

    private LongOpt[] createLongOpts() {
        // Options without a short letter use the codes 0x0A and 0x0B, and main must switch on the
        // same codes. With OPTIONAL_ARGUMENT, the value is --source=dir or the next argument.
        LongOpt longopts[] = {new LongOpt("help", LongOpt.NO_ARGUMENT, null, 'h'),
                new LongOpt("version", LongOpt.NO_ARGUMENT, null, 'v'),
                new LongOpt("migrate", LongOpt.NO_ARGUMENT, null, 'm'),
                new LongOpt("package", LongOpt.OPTIONAL_ARGUMENT, null, 'p'),
                new LongOpt("source", LongOpt.OPTIONAL_ARGUMENT, null, 's'),
                new LongOpt("target", LongOpt.OPTIONAL_ARGUMENT, null, 't'),
                new LongOpt("all", LongOpt.NO_ARGUMENT, null, 'a'),
                new LongOpt("list", LongOpt.NO_ARGUMENT, null, 'l'),
                new LongOpt("src-appdir", LongOpt.OPTIONAL_ARGUMENT, null, 0x0A),
                new LongOpt("tgt-appdir", LongOpt.OPTIONAL_ARGUMENT, null, 0x0B),};
        return longopts;
    }

    /**
     * Checks that the application directory exists, then prints and returns the names of its
     * subdirectories only, skipping plain files. When listFiles gives null, the result is empty.
     */
    public String[] listPackages(String sourceDir, String appDir) throws MigrationException {

        String srcDir = sourceDir + File.separator + appDir;
        if (!(new File(srcDir).exists())) {
            throw new MigrationException("Source directory doesn't exist:" + srcDir);
        }

        File children[] = getDeployedPackages(sourceDir, appDir);

        List retArr = new ArrayList();

        System.out.println("Package listing");
        System.out.println("---------------------------");

        if (children != null) {
            for (int i = 0; i < children.length; i++) {
                if (children[i].isDirectory()) {
                    System.out.println("  name:" + children[i].getName());
                    retArr.add(children[i].getName());
                }
            }
        }

        return (String[]) retArr.toArray(new String[retArr.size()]);
    }

    private File[] getDeployedPackages(String sourceDir, String srcAppDir)
            throws MigrationException {
        String srcDir = sourceDir;

        if (srcDir == null) {
            throw new MigrationException("Source Ixretia Server directory is not set.");
        }

        // A null application directory falls back to APPDIR.
        if (srcAppDir == null) {
            srcDir += File.separator + APPDIR;
        } else {
            srcDir += File.separator + srcAppDir;
        }

        File sourceFile = new File(srcDir);
        if (!sourceFile.exists()) {
            throw new MigrationException(
                    "Source Ixretia Server application directory doesn't exist:"
                            + sourceFile.getAbsolutePath());
        }

        File children[] = sourceFile.listFiles();
        return children;
    }

    /**
     * Returns every entry name in the application directory, files included. Unlike
     * getDeployedPackages, it does not check that the directory exists.
     */
    private String[] getDeployedPackagesNames(String sourceDir, String srcAppDir)
            throws MigrationException {
        String srcDir = sourceDir;

        if (srcDir == null) {
            throw new MigrationException("Source Ixretia server directory is not set.");
        }

        if (srcAppDir == null) {
            srcDir += File.separator + APPDIR;
        } else {
            srcDir += File.separator + srcAppDir;
        }

        File sourceFile = new File(srcDir);

        return sourceFile.list();

    }

    /**
     * Every entry in the source application directory is passed on. Entries that are not
     * directories are skipped later in migratePackages.
     */
    public String[] migrateAll(String sourceDir, String srcappDir, String targetDir,
            String tgtappDir) throws MigrationException {

        String packageNames[] = getDeployedPackagesNames(sourceDir, srcappDir);

        return migratePackages(sourceDir, srcappDir, targetDir, tgtappDir, packageNames);
    }

    public String[] migratePackages(String sourceDir, String srcappDir, String targetDir,
            String tgtappDir, String packages[]) throws MigrationException {

        PackageConverter converter = new PackageConverter();

        String tDir = targetDir;

        List migrated = new ArrayList();

        // Without an explicit target, the wasp.location system property is used. If neither is
        // set, migration stops before any package is touched.
        if (tDir == null) {
            tDir = System.getProperty("wasp.location", null);
        }
        if (tDir == null) {
            throw new MigrationException(
                    "Unable to state target Ixretia Server directory");
        }

        if (tgtappDir == null) {
            tDir += File.separator + APPDIR;
        } else {
            tDir += File.separator + tgtappDir;
        }

        if (!(new File(tDir).exists())) {
            throw new MigrationException(
                    "Supplied target Ixretia Server application directory doesn't exist:"
                            + tDir);
        }

        String srcDir = sourceDir;
        if (srcDir == null) {
            throw new MigrationException(
                    "Unable to state source Ixretia Server directory");
        }

        if (srcappDir == null) {
            srcDir += File.separator + APPDIR;
        } else {
            srcDir += File.separator + srcappDir;
        }

        if (!(new File(srcDir).exists())) {
            throw new MigrationException(
                    "Supplied source Ixretia Server application directory doesn't exist:"
                            + srcDir);
        }

        // Packages are handled in order. The first missing or failing one throws, so jars already
        // written for earlier packages stay in place, and the returned list is lost.
        for (int i = 0; i < packages.length; i++) {

            File sourceFile = new File(srcDir, packages[i]);

            if (!sourceFile.exists()) {
                throw new MigrationException("Exception while migrating package " + packages[i]
                        + ".Package doesn't exist.");
            }

            // Only directories are converted. Other entries are skipped silently and are not
            // included in the result.
            if (sourceFile.isDirectory()) {

                try {
                    // The jar is named after the package and written into the target application
                    // directory.
                    File targetFile = new File(tDir, packages[i] + ".jar");
                    JarOutputStream jos = new JarOutputStream(new FileOutputStream(targetFile));
                    try {
                        converter.convertPackageFromDirectory(sourceFile, jos);
                    } finally {
                        // The stream is closed whether or not conversion succeeds.
                        jos.close();
                    }
                    migrated.add(packages[i]);
                    System.out.println("package " + packages[i] + " migrated");

                } catch (PackageException e) {
                    // The wrapped cause, when present, is added to the message after a second
                    // colon.
                    Throwable ex = e.getException();
                    throw new MigrationException("Exception while migrating package "
                            + packages[i] + ":" + e.getMessage()
                            + (ex == null ? "" : ":" + ex.getMessage()));
                } catch (Exception e) {
                    throw new MigrationException("Exception while migrating package "
                            + packages[i] + ":" + e.getMessage());
                }

            }
        }

        return (String[]) migrated.toArray(new String[migrated.size()]);

    }

    private void printVersion() {
        System.out.println("");
        System.out.println(Version.getVersionDescription());
        System.out.println(Version.getCopyright());
    }

    private void doItAll(InputArgsHolder iah) throws MigrationException {

        // At least one of --migrate or --list is required. When both are given, migration runs
        // first, then listing.
        if (!iah.doMigration && !iah.doListing) {

            throw new MigrationException("No action specified");

        }
        if (iah.doMigration) {
            if (iah.migrateAll) {
                migrateAll(iah.sourceDir, iah.sourceAppDir, iah.targetDir, iah.targetAppDir);
            } else {
                migratePackages(iah.sourceDir, iah.sourceAppDir, iah.targetDir, iah.targetAppDir,
                        (String[]) iah.packages.toArray(new String[iah.packages.size()]));
            }
        }
        if (iah.doListing) {
            listPackages(iah.sourceDir, iah.sourceAppDir);
        }
        System.out.println("");
        System.out.println("Done.");
    }

    public static void main(String[] args) {
        try {

            Migrate tool = Migrate.create();

            // With no arguments, usage is printed and the process exits before any parsing.
            if (args == null || args.length == 0) {
                tool.helpAndExit();
            }

            Getopt g = new Getopt(TOOLNAME, args, tool.createShortOpts(), tool.createLongOpts());

            args = g.includeArgFiles();

            int c;
            InputArgsHolder iah = new InputArgsHolder();

            while ((c = g.getopt()) != -1) {
                switch (c) {
                // Help and version print and return at once, so any other options are ignored.
                case 'h':
                    tool.help();
                    return;
                case 'v':
                    tool.printVersion();
                    return;
                case 'm':
                    iah.doMigration = true;
                    break;
                // A repeated option such as --source or --target keeps its last value. --package
                // adds to the list instead.
                case 's':
                    iah.sourceDir = g.getOptarg();
                    break;
                case 'l':
                    iah.doListing = true;
                    break;
                case 0x0A:
                    iah.sourceAppDir = g.getOptarg();
                    break;
                case 0x0B:
                    iah.targetAppDir = g.getOptarg();
                    break;
                case 't':
                    iah.targetDir = g.getOptarg();
                    break;
                case 'a':
                    iah.migrateAll = true;
                    break;
                case 'p':
                    iah.packages.add(g.getOptarg());
                    break;
                // Code 1 is the non-option argument returned because of the leading '-' in the
                // short options.
                case 0x01:
                    System.err.println("Arguments are not in order.\n");
                    System.exit(1);
                    break;
                case '?':
                    System.exit(1);
                    break;
                // Any other code ends the tool quietly, without running an action.
                default:
                    return;
                }
            }

            tool.doItAll(iah);

        } catch (MigrationException e) {
            System.err.println("");
            System.err.println("Exception:" + e.getMessage());
            System.exit(-1);
        }

    }

}
