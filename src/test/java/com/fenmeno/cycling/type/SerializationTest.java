/*
 * Round-trips three settings objects through Java serialization after changing one field on a
 * nested element of each, so each check shows that the nested arrays or objects come back with
 * their values.
 */
package com.fenmeno.cycling.type;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.junit.Test;

/** The settings that declare Serializable are written and read back with Java object serialization. */
public class SerializationTest {

	/**
	 * Writes the object into an in-memory byte array and reads a new object back from those bytes;
	 * any class in the graph that is not Serializable fails here with an exception.
	 */
	private static Object roundTrip(Object object) throws IOException, ClassNotFoundException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		new ObjectOutputStream(bytes).writeObject(object);
		return new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
	}

	@Test
	public void settingsWithNestedItemsSurviveSerialization() throws Exception {
		LapScreenSetting lap = new LapScreenSetting();
		// Relies on a new LapScreenSetting already filling lapScreens; an empty slot at index 1
		// would throw here before any serialization.
		lap.lapScreens[1].itemType = 7;
		assertEquals(7, ((LapScreenSetting) roundTrip(lap)).lapScreens[1].itemType);

		ScreenSetting screen = new ScreenSetting();
		screen.screenSlots[4].itemRow = 3;
		assertEquals(3, ((ScreenSetting) roundTrip(screen)).screenSlots[4].itemRow);

		Sensor sensor = new Sensor();
		sensor.options.highLimit = 9;
		assertEquals(9, ((Sensor) roundTrip(sensor)).options.highLimit);
	}
}
