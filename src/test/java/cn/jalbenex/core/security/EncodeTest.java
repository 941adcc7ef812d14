/*
 * Unit tests pin the behavior of Encode: hidden passwords round-trip through decoding, stored
 * forms and login checks match fixed digests, system codes select different derivations, and MACs
 * sign and verify byte parts. Expected values are fixed, so any change to the hashing or joining
 * rules breaks these tests.
 */
package cn.jalbenex.core.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class EncodeTest {
	private static final String CORE_PLAIN = "3A898EF1FA736AB4C745955C6079262C";// md5("alice:core:s3cret")
	private static final String ECHANEL_PLAIN = "D57F7AA349DE0210E5FF4F955EE21997E37354C9";

	@Test
	public void clientHidesAndServerDecodes() {
		for (String password : new String[] { "s3cret", "密码" }) {
			String hidden = Encode.openEncodePlainPass(password);
			assertEquals(password, Encode.openDecodeMidPass(hidden));
			// Decoding also accepts the hidden form in lower case.
			assertEquals(password, Encode.openDecodeMidPass(hidden.toLowerCase()));
		}
		String first = Encode.openEncodePlainPass("s3cret");
		String second = Encode.openEncodePlainPass("s3cret");
		// Hiding the same password twice gives different text, so hiding is not deterministic, yet
		// each result still decodes to the original.
		assertNotEquals(first, second);
		assertEquals("s3cret", Encode.openDecodeMidPass(first));
		assertEquals("s3cret", Encode.openDecodeMidPass(second));
	}

	@Test
	public void xingyeEncodeHidesAccountAndPassword() {
		// The decoded text shows that xingyeEncode joins account and password with a single
		// backslash, account first.
		assertEquals("alice\\s3cret", Encode.openDecodeMidPass(Encode.xingyeEncode("s3cret", "alice")));
	}

	@Test
	public void storedFormChecksLogin() {
		String stored = Encode.openEncodeDbPass("alice", Encode.openEncodePlainPass("s3cret"));
		assertEquals("18F212DA43072ACCD64F95026581D800765DB7D9", stored);
		// The login side passes encodePlainPass output rather than the hidden form, yet it matches
		// the stored value that was built from the hidden form.
		assertTrue(Encode.checkMidPass("alice", Encode.encodePlainPass("alice", "s3cret"), stored));
		// Stored values compare without regard to letter case.
		assertTrue(Encode.checkMidPass("alice", Encode.encodePlainPass("alice", "s3cret"), stored.toLowerCase()));
		assertFalse(Encode.checkMidPass("alice", Encode.encodePlainPass("alice", "wrong"), stored));
	}

	@Test
	public void systemCodeChecksLogin() {
		String plain = Encode.openEncodeMidPass("alice", Encode.openEncodePlainPass("s3cret"), "123010004");
		String stored = "063530E1BF493736F4D19B07844CC167785B5397";
		assertTrue(Encode.checkMidPass("alice", plain, stored, "123010004"));
		// The same input checked under another system code fails, so the code takes part in the
		// derivation.
		assertFalse(Encode.checkMidPass("alice", plain, stored, "123010001"));
	}

	@Test
	public void encodePlainPassBySystemCode() {
		assertEquals(CORE_PLAIN, Encode.encodePlainPass("alice", "s3cret", null));
		// Null, empty and this code all give the same result, so they share one derivation.
		assertEquals(CORE_PLAIN, Encode.encodePlainPass("alice", "s3cret", ""));
		assertEquals(CORE_PLAIN, Encode.encodePlainPass("alice", "s3cret", "123010001"));
		assertEquals(ECHANEL_PLAIN, Encode.encodePlainPass("alice", "s3cret", "123010004"));
		assertEquals(ECHANEL_PLAIN, Encode.encodePlainPass("alice", "s3cret", "123010027"));
		assertEquals("33e1b232a4e6fa0028a6670753749a17", Encode.encodePlainPass("alice", "s3cret", "123010012"));
		// An unrecognized system code yields an empty string rather than an exception.
		assertEquals("", Encode.encodePlainPass("alice", "s3cret", "999"));
	}

	@Test
	public void encodeMidPassSeparatorBySystemCode() {
		assertEquals("20B0D1B0D561B4205E43D391D01B20CC42FACFE1", Encode.encodeMidPass("alice", "x"));
		assertEquals("26C23799BEC2D879CB475B7F1C08E2F9778A5036", Encode.encodeMidPass("alice", "x", "123010004"));
		assertEquals("26C23799BEC2D879CB475B7F1C08E2F9778A5036", Encode.encodeMidPass("alice", "x", "123010027"));
		assertEquals("B43BA241D359EF8A5B6617022F154F866F2069B2", Encode.encodeMidPass("alice", "x", "123010012"));
		// Each code group gives a different digest for the same input, and an unknown code still
		// gives a value here, unlike encodePlainPass.
		assertEquals("015F1C0F7B4160694121550D2E3E4A2F8578477C", Encode.encodeMidPass("alice", "x", "999"));
	}

	@Test
	public void macSignsAndChecksParts() throws Exception {
		byte[] user = "alice".getBytes("UTF-8");
		String mac = Encode.mac(user, null, "s3cret".getBytes("UTF-8"));
		assertEquals("7E433D5E9F5360AFF3D964DF6636C835F3EC4435", mac);// sha1(",alice,,s3cret")
		assertTrue(Encode.checkMac(mac, user, null, "s3cret".getBytes("UTF-8")));
		// Changing the case of one letter in a part makes the check fail.
		assertFalse(Encode.checkMac(mac, user, null, "s3creT".getBytes("UTF-8")));
		assertEquals("DA39A3EE5E6B4B0D3255BFEF95601890AFD80709", Encode.mac());
	}

	@Test
	public void decodeLeavesPlainEmptyAndNull() {
		// Input that is not in hidden form is returned unchanged, and null stays null.
		assertEquals("s3cret", Encode.openDecodeMidPass("s3cret"));
		assertEquals("1234", Encode.openDecodeMidPass("1234"));
		assertEquals("", Encode.openDecodeMidPass(""));
		assertNull(Encode.openDecodeMidPass(null));
	}
}
