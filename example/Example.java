/*
 * Walks the password flow from command-line arguments. It hides args[1] as a client would, then
 * decodes it. It derives the stored form, checks a login typed as args[2] against it, and signs
 * and verifies the user and password bytes with a MAC.
 */
import java.nio.charset.StandardCharsets;

import cn.jalbenex.core.security.Encode;

/**********
 * 示例：客户端加密密码，服务端解密、生成库存密码、校验登录，并做消息校验
 * 参数：用户 密码 登录时输入的密码 [系统码]
 **********/
public class Example {
	public static void main(String[] args) throws Exception {
		String user = args[0];
		String code = args.length > 3 ? args[3] : null;
		String hidden = Encode.openEncodePlainPass(args[1]);
		System.out.println("client hides:   " + hidden);
		System.out.println("server decodes: " + Encode.openDecodeMidPass(hidden));
		// With a system code, the stored form is built through the code-aware methods, so the same
		// code must also reach checkMidPass.
		String stored = null == code ? Encode.openEncodeDbPass(user, hidden)
				: Encode.encodeMidPass(user, Encode.openEncodeMidPass(user, hidden, code), code);
		System.out.println("stored:         " + stored);
		String attempt = Encode.openEncodeMidPass(user, Encode.openEncodePlainPass(args[2]), code);
		System.out.println("login passes:   " + Encode.checkMidPass(user, attempt, stored, code));
		byte[] u = user.getBytes(StandardCharsets.UTF_8);
		byte[] p = args[1].getBytes(StandardCharsets.UTF_8);
		String mac = Encode.mac(u, p);
		System.out.println("mac:            " + mac);
		System.out.println("mac checks:     " + Encode.checkMac(mac, u, p));
	}
}
