/* Oracle stand-in: starts it, then runs a command-line main against it. */
package stubs.oracle;

import java.util.Arrays;

/**
 * Launcher for command-line mains against the Oracle stand-in (see OracleStandIn): starts the
 * stand-in, then runs the main of the class named by the first argument with the remaining ones.
 * Usage: stubs.oracle.RunWithOracle <main class> [args...]
 */
public final class RunWithOracle
{
	private RunWithOracle()
	{
	}

	public static void main(String[] args) throws Exception
	{
		if (args.length == 0)
		{
			System.err.println("usage: stubs.oracle.RunWithOracle <main class> [args...]");
			System.exit(2);
		}
		OracleStandIn.start();
		Class.forName(args[0]).getMethod("main", String[].class).invoke(null,
				(Object) Arrays.copyOfRange(args, 1, args.length));
	}
}
