/*
 * Creates, on each init, a codec for CDR encapsulation version 1.2 from the ORB's CodecFactory. A
 * missing factory or an unsupported encoding becomes INTERNAL.
 */
package cdmw.orbsupport;

import org.omg.CORBA.INTERNAL;
import org.omg.CORBA.UserException;
import org.omg.IOP.CodecFactoryHelper;
import org.omg.IOP.ENCODING_CDR_ENCAPS;
import org.omg.IOP.Encoding;

public class Codec {

	private static org.omg.IOP.Codec m_codec;

	public static void init(org.omg.CORBA.ORB orb) {
		try {
			m_codec = CodecFactoryHelper.narrow(orb.resolve_initial_references("CodecFactory"))
					.create_codec(new Encoding(ENCODING_CDR_ENCAPS.value, (byte) 1, (byte) 2));
		} catch (UserException e) {
			throw new INTERNAL("Cannot create the CDR codec: " + e);
		}
	}
}
