import COM.welrefen.util.LEAppInfo;
import COM.welrefen.util.LEDebug;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

//-----------------------------------------------------------------------------
/**
 * Amber Main Class
 *
 *
 */
//-----------------------------------------------------------------------------
public class Amber
{
    public static final String APP_NAME = "PMVision";
    public static final String APP_VERSION = "1.3b5";

    public static void main( String[] args )
    {
	// set the default user debug value for PMVision
	LEAppInfo.setFlag( "-g", "20" );
	// turn on any command line flags
	LEAppInfo.setFlags( args );

	// set the name and version
	LEAppInfo.setAppName( APP_NAME );
	// The DEMO suffix is decided only after the command-line flags have been applied above.
	if( LEAppInfo.DemoMode() )
	    LEAppInfo.setAppVersion( APP_VERSION + " - DEMO" );
	else
	    LEAppInfo.setAppVersion( APP_VERSION );
	
	LEAppInfo.setIsApplet( false );

	try
	{
	    // The debug log goes to debuglog.txt in the user's app directory. Opening the FileWriter
	    // empties any log left from an earlier run.
	    String debugLogName = LEAppInfo.getUserAppDirPath( "debuglog.txt" );
	    File logFile = new File( debugLogName );
	    LEDebug.initialize( new FileWriter( logFile ) );
	}
	catch( IOException iox )
	{
	    // fall back to the console when the log file cannot be opened
	    LEDebug.initialize( System.out );
	    LEDebug.getLog().logln( 20, iox );
	}

	// write the startup banner to the log
	LEDebug.getLog().logln( 20, LEAppInfo.getAppTitle() );
	LEDebug.getLog().loglnTime( 20 );
	LEDebug.getLog().logln( 20 );

	// Anything thrown out of the console is logged at level 20, and then main returns.
	try
	{
	    LEConsole.Display();
	}
	catch(Exception ex)
	{
	    // for the last minute error catching
	    // do nothing but report it
	    LEDebug.getLog().logln( 20, ex );
	}
    }
}
