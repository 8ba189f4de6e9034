package moh.broker.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The readable form of a coded log name, as the log list and the download file name show it. */
public class LogNameConvertorTest {

	@Test
	public void codedNamesBecomeYearMonthDayGenerationAndServer() {
		new LogNameConvertor();
		assertEquals("2026_12_17_G00D1", LogNameConvertor.getLogName("026L1700D1.LOG"));
		assertEquals("3123_5_07_G01XY", LogNameConvertor.getLogName("B23E0701XY"));
	}
}
