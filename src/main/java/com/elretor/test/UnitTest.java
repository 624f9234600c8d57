/*
 * Instrumentation test case whose two test methods each write a verbose log line under one tag and
 * then assert that two integer literals are equal.
 */
package com.elretor.test;

import android.test.InstrumentationTestCase;
import android.util.Log;

import junit.framework.Assert;

public class UnitTest extends InstrumentationTestCase
{
	private final static String	Tag = "MyTest";
	public void testSave() throws Throwable
	{
		Log.v(Tag, "test the testSave");
		Assert.assertEquals(5, 12);
	}

	public void testSomethingElse() throws Throwable
	{
		Log.v(Tag, "test the testSomethingElse");
		Assert.assertEquals(2, 2);
	}
}
