/*
 * Checks the Des3 wrapper in two ways. main first encodes and decodes one fixed text with a
 * built-in key and IV, then replays deck.txt, where key lines switch the cipher and
 * plaintext/ciphertext line pairs are decoded and compared. A single Des3 variable carries state
 * through the file: each key block replaces it, and later pairs are checked with the most recent
 * key. create builds random strings that mix ASCII with two-byte GBK characters. saveIntoFile
 * writes one text in two charsets.
 */
package co;

import co.des.Des3;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Writer;
import java.util.Random;

public class test2 {

	/**
	 * Prints three lines (the literal, its encoding and its decoding), then one line per failed
	 * pair, then the three counters. Any IOException other than a missing file leaves main through
	 * its throws clause.
	 */
	public static void main(String[] args) throws Exception {
		
		// This cipher serves both fixed calls below. It also decodes any deck.txt pairs that come
		// before the first key line, because the loop only replaces it on a "seckey" line.
		Des3 des = new Des3("YOUR_3DES_KEY", "01234587");
		// The literal is passed as plaintext here.
		String enc = des.encode("XSQ8x78wt1p4CkUOSzI4rxLuQgJR3RSywixeMLguWjAdGgSldqlli37cB/g3"
						+ " g2Wc8B50hMjOIEOTR3jH7ZTmlc8ewxaWR+GMnmWirX9VCV9gWJ2+E2Shc4gi"
						+ " 3u2hOdDxkR8Y69fnUVG+1/7x62au1ArUPE7l+wLCzNsOB/B7G+EKMmIjAlQ3"
						+ " ofIP8jHPaNF26CRwZdW/ihvASVWK9n2g280Dk0GVHP27usDBXQ0UgEG3eHWe"
						+ " plDYs08hxyCN/M3FS3JPIsP+ElOACELj0I0qTtdjsqeYuv9KetT8++TiSKzA"
						+ " oOhW6rN2SKGRCk1KotcxHQ9SpTMvHV04rdJErrmW0H90WNQLMBLkSHxIEoVv"
						+ " dXkJuMkwrqatYYKYSGBD8nUYaK4x0iwHTDx5ITmujzCNh/SU3DGCstzDvdte"
						+ " uFBvdzB3twqCbD2lI59ZlxhNTkTi8LKhGG12eo/op5Ha/u+YOIM0gr1rRD9m"
						+ " GX3SySROGrvFUN6VAVnEMZVhnSCNuxgo3NgFm8O40m7KqyJGi1Se3GXH/AQ1"
						+ " dfYojux6Gc0BIIsNleVkOEtUh2TCHBvI4x7UUncpjDMlL2wdpm2/WtxIVFA/"
						+ " 5D97fOQFAB9bPZgXoNRVr0oS62wKQvQP5tkgFym5tXO0gR9UmZCy8tztebD6"
						+ " l2nhmP37sDXEvsjfhogiOTth2o+6D5ekRXoL9YfwXtsyJ8wTbJl/AWIvel+H"
						+ " /PSrlT7Ke7XUPVwhXVXSoPeFeCWQePQzRWMnC96jXeb7qJ7ardJbljYYbA51"
						+ " T9DBZLQ8H5qR/EMraTvhe+yp6D+VpxiWmoHcOpqssavJD/XN6QKiBev11wdr"
						+ " d9H4HBf6hpieCxdYwJ4Vu4/sNXirEQQGOCI5ISD6bxDYJBoijL656vYUtM50"
						+ " kU8MTvZseoE48zqniyI6jGg9hGxWPifwfrn3u63HQpmlQO3iHsvVsKaIA74K"
						+ " +xRhOyPpGEQAXylbRg3nCqodAMTCm2h1XxN62Pr5tRGN77fCeSrTI/NntQ+z"
						+ " xshFQDssHafwlDbS/1q7sxOLvrIdyap+q3D14abStbZElQSnlxg3ExVIOPI6"
						+ " PiTdyC0PEU59jz1BsD4ozq3uPzvlijG1mtiv/rKWXEzOFKkXbxtKIfTkRmMc"
						+ " zaTA2wSIUu4qFghFN4jJOJTOEvwD+iKdU7nxxyUrldqjsyOvzwCW/VOpN/zH"
						+ " Km12EUHAdha1c84VCTUGxXg/krWpTgqOm+jW1DM/oQeXFfJqxTfCBFpVcEFe"
						+ " zoH+bYmmEI3/bysH8rcp1vVLGCZvjSU2Wi4TDVqlZVLGQ49isgm1f6krUHZJ"
						+ " A31ecfaIIcCaQAbsl/QYwdjWBLSOGiDzWeNWnPBX2hsa3iQ9/rLOJ1/SU5Ps"
						+ " 9EsfHTr60buSk5/FXHv2Y4ULLr+LMQxUHIiIDQjdwlcBQxXF5Ys5+Z0fshaY"
						+ " cnIeA1IdCqlObauhbQmrMm6/RWDStIrGYo8eJXdVxODTjYIgsxpW5MfRtLDi"
						+ " FRQal7fNU4PYX3qGx/ddJsIioRXjY9LrBDfRMkH5SGoMa8tlEW854xm0SVD0"
						+ " bRolgCLhagCF7LXdcySmjVejTAjFer9zFIa6M4Ilxfg87m91tagxt+63KYmA"
						+ " QHQkN2+wJhHNHMTHhyfQeRtrzMRbY9LjeSmCj0vkken83RktiGqcJiPaKQXO"
						+ " l8+gMD3eSDQ33iKjlLINGCMBsOx88gofQM5GyxX6U2ijQ3WDe+lh1Vqc1Gb/"
						+ " NPIZym+y40HzY1L5o9wO9erDWdtboNzsjeaKBwral3Dz1gJu2XHeZbPyk+K9"
						+ " ePbaS2sRibPSH0KrI0H+Adq4TeodPc72veFpxGE7JG//91y+DO4+H9ipQiql"
						+ " 1iTa+PQuAomf2Bwhk8t+HEnE3+WJicX0bEmwsPtA5Jdd5Elm6rvY9KK9vnhs"
						+ " 77AgDHZYvL9FGe54JEt/rdeXq7olCWvBgzxnL6Nx8uR78eFACERcQ8LtB4PS"
						+ " pIToIW1JXRjKiBXnNjpxlPiEBPcwe9kjGiGDIe+1/avZN0Ng8bVd7NvlM3R5"
						+ " JGHj3N3d9n9tC00Sb36Pl0LPUSciX9NE+p42m9qeZm+uD4w+fjPWx1GAiYpz"
						+ " 9rPxf57ikKa4ol9W0e6UjHDcDWZdKuoqhJrqFG3Kka6QYLJ/XT3lOaKE+1qG"
						+ " K5wLNQpQiF9c8e5J8UwAw/WtrFLtBvQOAO6QAzoqYzBnpdx3k0LpWpSENyXQ"
						+ " mrdVFVzfhRzjINFpjfCxyD+jZ5aIMqh5PB2RNGh9g5VS/0vm3qOnT4xIKNkn"
						+ " N9fQ6hNWzRZSAMOBK7gV/6Xhw25rmLE6+mwZBxlRH1/sNERd8BSKU4SpjfKH"
						+ " qRrV0TthEyGfxBTwjDA/n8ttiqNqPYIGSHpAUsSfxOmaFg4IlG56ZB6WSVf/"
						+ " ASl3Yag7MOECkCmauJR8G4Kmq1/9C+gGnZWJJAgVJ9eRV7gusxc/06UJ0Tvo"
						+ " +unmnZmqI9Q+8aG31KseKUHlVsSCCjYGXA4EUYezNlLsK18aDSJgAm0tDSZ+"
						+ " LebEQMAaCFpgo3G8akTiOuwYoz7sJWfh0ZT0GBZ214Ka+AZItJWmgjeywBg6" + " DWH4adWOIMIQJjB3nf8q/yA=");
		// The same literal is passed as ciphertext here, so enc and dec are independent results:
		// dec is not the decoding of enc.
		String dec = des.decode("XSQ8x78wt1p4CkUOSzI4rxLuQgJR3RSywixeMLguWjAdGgSldqlli37cB/g3"
						+ " g2Wc8B50hMjOIEOTR3jH7ZTmlc8ewxaWR+GMnmWirX9VCV9gWJ2+E2Shc4gi"
						+ " 3u2hOdDxkR8Y69fnUVG+1/7x62au1ArUPE7l+wLCzNsOB/B7G+EKMmIjAlQ3"
						+ " ofIP8jHPaNF26CRwZdW/ihvASVWK9n2g280Dk0GVHP27usDBXQ0UgEG3eHWe"
						+ " plDYs08hxyCN/M3FS3JPIsP+ElOACELj0I0qTtdjsqeYuv9KetT8++TiSKzA"
						+ " oOhW6rN2SKGRCk1KotcxHQ9SpTMvHV04rdJErrmW0H90WNQLMBLkSHxIEoVv"
						+ " dXkJuMkwrqatYYKYSGBD8nUYaK4x0iwHTDx5ITmujzCNh/SU3DGCstzDvdte"
						+ " uFBvdzB3twqCbD2lI59ZlxhNTkTi8LKhGG12eo/op5Ha/u+YOIM0gr1rRD9m"
						+ " GX3SySROGrvFUN6VAVnEMZVhnSCNuxgo3NgFm8O40m7KqyJGi1Se3GXH/AQ1"
						+ " dfYojux6Gc0BIIsNleVkOEtUh2TCHBvI4x7UUncpjDMlL2wdpm2/WtxIVFA/"
						+ " 5D97fOQFAB9bPZgXoNRVr0oS62wKQvQP5tkgFym5tXO0gR9UmZCy8tztebD6"
						+ " l2nhmP37sDXEvsjfhogiOTth2o+6D5ekRXoL9YfwXtsyJ8wTbJl/AWIvel+H"
						+ " /PSrlT7Ke7XUPVwhXVXSoPeFeCWQePQzRWMnC96jXeb7qJ7ardJbljYYbA51"
						+ " T9DBZLQ8H5qR/EMraTvhe+yp6D+VpxiWmoHcOpqssavJD/XN6QKiBev11wdr"
						+ " d9H4HBf6hpieCxdYwJ4Vu4/sNXirEQQGOCI5ISD6bxDYJBoijL656vYUtM50"
						+ " kU8MTvZseoE48zqniyI6jGg9hGxWPifwfrn3u63HQpmlQO3iHsvVsKaIA74K"
						+ " +xRhOyPpGEQAXylbRg3nCqodAMTCm2h1XxN62Pr5tRGN77fCeSrTI/NntQ+z"
						+ " xshFQDssHafwlDbS/1q7sxOLvrIdyap+q3D14abStbZElQSnlxg3ExVIOPI6"
						+ " PiTdyC0PEU59jz1BsD4ozq3uPzvlijG1mtiv/rKWXEzOFKkXbxtKIfTkRmMc"
						+ " zaTA2wSIUu4qFghFN4jJOJTOEvwD+iKdU7nxxyUrldqjsyOvzwCW/VOpN/zH"
						+ " Km12EUHAdha1c84VCTUGxXg/krWpTgqOm+jW1DM/oQeXFfJqxTfCBFpVcEFe"
						+ " zoH+bYmmEI3/bysH8rcp1vVLGCZvjSU2Wi4TDVqlZVLGQ49isgm1f6krUHZJ"
						+ " A31ecfaIIcCaQAbsl/QYwdjWBLSOGiDzWeNWnPBX2hsa3iQ9/rLOJ1/SU5Ps"
						+ " 9EsfHTr60buSk5/FXHv2Y4ULLr+LMQxUHIiIDQjdwlcBQxXF5Ys5+Z0fshaY"
						+ " cnIeA1IdCqlObauhbQmrMm6/RWDStIrGYo8eJXdVxODTjYIgsxpW5MfRtLDi"
						+ " FRQal7fNU4PYX3qGx/ddJsIioRXjY9LrBDfRMkH5SGoMa8tlEW854xm0SVD0"
						+ " bRolgCLhagCF7LXdcySmjVejTAjFer9zFIa6M4Ilxfg87m91tagxt+63KYmA"
						+ " QHQkN2+wJhHNHMTHhyfQeRtrzMRbY9LjeSmCj0vkken83RktiGqcJiPaKQXO"
						+ " l8+gMD3eSDQ33iKjlLINGCMBsOx88gofQM5GyxX6U2ijQ3WDe+lh1Vqc1Gb/"
						+ " NPIZym+y40HzY1L5o9wO9erDWdtboNzsjeaKBwral3Dz1gJu2XHeZbPyk+K9"
						+ " ePbaS2sRibPSH0KrI0H+Adq4TeodPc72veFpxGE7JG//91y+DO4+H9ipQiql"
						+ " 1iTa+PQuAomf2Bwhk8t+HEnE3+WJicX0bEmwsPtA5Jdd5Elm6rvY9KK9vnhs"
						+ " 77AgDHZYvL9FGe54JEt/rdeXq7olCWvBgzxnL6Nx8uR78eFACERcQ8LtB4PS"
						+ " pIToIW1JXRjKiBXnNjpxlPiEBPcwe9kjGiGDIe+1/avZN0Ng8bVd7NvlM3R5"
						+ " JGHj3N3d9n9tC00Sb36Pl0LPUSciX9NE+p42m9qeZm+uD4w+fjPWx1GAiYpz"
						+ " 9rPxf57ikKa4ol9W0e6UjHDcDWZdKuoqhJrqFG3Kka6QYLJ/XT3lOaKE+1qG"
						+ " K5wLNQpQiF9c8e5J8UwAw/WtrFLtBvQOAO6QAzoqYzBnpdx3k0LpWpSENyXQ"
						+ " mrdVFVzfhRzjINFpjfCxyD+jZ5aIMqh5PB2RNGh9g5VS/0vm3qOnT4xIKNkn"
						+ " N9fQ6hNWzRZSAMOBK7gV/6Xhw25rmLE6+mwZBxlRH1/sNERd8BSKU4SpjfKH"
						+ " qRrV0TthEyGfxBTwjDA/n8ttiqNqPYIGSHpAUsSfxOmaFg4IlG56ZB6WSVf/"
						+ " ASl3Yag7MOECkCmauJR8G4Kmq1/9C+gGnZWJJAgVJ9eRV7gusxc/06UJ0Tvo"
						+ " +unmnZmqI9Q+8aG31KseKUHlVsSCCjYGXA4EUYezNlLsK18aDSJgAm0tDSZ+"
						+ " LebEQMAaCFpgo3G8akTiOuwYoz7sJWfh0ZT0GBZ214Ka+AZItJWmgjeywBg6" + " DWH4adWOIMIQJjB3nf8q/yA=");
		
		
		System.out.println("XSQ8x78wt1p4CkUOSzI4rxLuQgJR3RSywixeMLguWjAdGgSldqlli37cB/g3"
				+ " g2Wc8B50hMjOIEOTR3jH7ZTmlc8ewxaWR+GMnmWirX9VCV9gWJ2+E2Shc4gi"
				+ " 3u2hOdDxkR8Y69fnUVG+1/7x62au1ArUPE7l+wLCzNsOB/B7G+EKMmIjAlQ3"
				+ " ofIP8jHPaNF26CRwZdW/ihvASVWK9n2g280Dk0GVHP27usDBXQ0UgEG3eHWe"
				+ " plDYs08hxyCN/M3FS3JPIsP+ElOACELj0I0qTtdjsqeYuv9KetT8++TiSKzA"
				+ " oOhW6rN2SKGRCk1KotcxHQ9SpTMvHV04rdJErrmW0H90WNQLMBLkSHxIEoVv"
				+ " dXkJuMkwrqatYYKYSGBD8nUYaK4x0iwHTDx5ITmujzCNh/SU3DGCstzDvdte"
				+ " uFBvdzB3twqCbD2lI59ZlxhNTkTi8LKhGG12eo/op5Ha/u+YOIM0gr1rRD9m"
				+ " GX3SySROGrvFUN6VAVnEMZVhnSCNuxgo3NgFm8O40m7KqyJGi1Se3GXH/AQ1"
				+ " dfYojux6Gc0BIIsNleVkOEtUh2TCHBvI4x7UUncpjDMlL2wdpm2/WtxIVFA/"
				+ " 5D97fOQFAB9bPZgXoNRVr0oS62wKQvQP5tkgFym5tXO0gR9UmZCy8tztebD6"
				+ " l2nhmP37sDXEvsjfhogiOTth2o+6D5ekRXoL9YfwXtsyJ8wTbJl/AWIvel+H"
				+ " /PSrlT7Ke7XUPVwhXVXSoPeFeCWQePQzRWMnC96jXeb7qJ7ardJbljYYbA51"
				+ " T9DBZLQ8H5qR/EMraTvhe+yp6D+VpxiWmoHcOpqssavJD/XN6QKiBev11wdr"
				+ " d9H4HBf6hpieCxdYwJ4Vu4/sNXirEQQGOCI5ISD6bxDYJBoijL656vYUtM50"
				+ " kU8MTvZseoE48zqniyI6jGg9hGxWPifwfrn3u63HQpmlQO3iHsvVsKaIA74K"
				+ " +xRhOyPpGEQAXylbRg3nCqodAMTCm2h1XxN62Pr5tRGN77fCeSrTI/NntQ+z"
				+ " xshFQDssHafwlDbS/1q7sxOLvrIdyap+q3D14abStbZElQSnlxg3ExVIOPI6"
				+ " PiTdyC0PEU59jz1BsD4ozq3uPzvlijG1mtiv/rKWXEzOFKkXbxtKIfTkRmMc"
				+ " zaTA2wSIUu4qFghFN4jJOJTOEvwD+iKdU7nxxyUrldqjsyOvzwCW/VOpN/zH"
				+ " Km12EUHAdha1c84VCTUGxXg/krWpTgqOm+jW1DM/oQeXFfJqxTfCBFpVcEFe"
				+ " zoH+bYmmEI3/bysH8rcp1vVLGCZvjSU2Wi4TDVqlZVLGQ49isgm1f6krUHZJ"
				+ " A31ecfaIIcCaQAbsl/QYwdjWBLSOGiDzWeNWnPBX2hsa3iQ9/rLOJ1/SU5Ps"
				+ " 9EsfHTr60buSk5/FXHv2Y4ULLr+LMQxUHIiIDQjdwlcBQxXF5Ys5+Z0fshaY"
				+ " cnIeA1IdCqlObauhbQmrMm6/RWDStIrGYo8eJXdVxODTjYIgsxpW5MfRtLDi"
				+ " FRQal7fNU4PYX3qGx/ddJsIioRXjY9LrBDfRMkH5SGoMa8tlEW854xm0SVD0"
				+ " bRolgCLhagCF7LXdcySmjVejTAjFer9zFIa6M4Ilxfg87m91tagxt+63KYmA"
				+ " QHQkN2+wJhHNHMTHhyfQeRtrzMRbY9LjeSmCj0vkken83RktiGqcJiPaKQXO"
				+ " l8+gMD3eSDQ33iKjlLINGCMBsOx88gofQM5GyxX6U2ijQ3WDe+lh1Vqc1Gb/"
				+ " NPIZym+y40HzY1L5o9wO9erDWdtboNzsjeaKBwral3Dz1gJu2XHeZbPyk+K9"
				+ " ePbaS2sRibPSH0KrI0H+Adq4TeodPc72veFpxGE7JG//91y+DO4+H9ipQiql"
				+ " 1iTa+PQuAomf2Bwhk8t+HEnE3+WJicX0bEmwsPtA5Jdd5Elm6rvY9KK9vnhs"
				+ " 77AgDHZYvL9FGe54JEt/rdeXq7olCWvBgzxnL6Nx8uR78eFACERcQ8LtB4PS"
				+ " pIToIW1JXRjKiBXnNjpxlPiEBPcwe9kjGiGDIe+1/avZN0Ng8bVd7NvlM3R5"
				+ " JGHj3N3d9n9tC00Sb36Pl0LPUSciX9NE+p42m9qeZm+uD4w+fjPWx1GAiYpz"
				+ " 9rPxf57ikKa4ol9W0e6UjHDcDWZdKuoqhJrqFG3Kka6QYLJ/XT3lOaKE+1qG"
				+ " K5wLNQpQiF9c8e5J8UwAw/WtrFLtBvQOAO6QAzoqYzBnpdx3k0LpWpSENyXQ"
				+ " mrdVFVzfhRzjINFpjfCxyD+jZ5aIMqh5PB2RNGh9g5VS/0vm3qOnT4xIKNkn" + " N9fQ6hNWzRZSAMOBK7gV/6Xhw25rmLE6+mwZBxlRH1/sNERd8BSKU4SpjfKH"
						+ " qRrV0TthEyGfxBTwjDA/n8ttiqNqPYIGSHpAUsSfxOmaFg4IlG56ZB6WSVf/"
						+ " ASl3Yag7MOECkCmauJR8G4Kmq1/9C+gGnZWJJAgVJ9eRV7gusxc/06UJ0Tvo"
						+ " +unmnZmqI9Q+8aG31KseKUHlVsSCCjYGXA4EUYezNlLsK18aDSJgAm0tDSZ+"
						+ " LebEQMAaCFpgo3G8akTiOuwYoz7sJWfh0ZT0GBZ214Ka+AZItJWmgjeywBg6" + " DWH4adWOIMIQJjB3nf8q/yA=");
		// Printed after the raw literal, so the output order is input, encoded, decoded.
		System.out.println(enc);
		System.out.println(dec);
		
		// Each counter starts at zero and is printed even when deck.txt is missing.
		int totalKey = 0, totalSuccess=0, totalFailure = 0;
		
		// The relative name is resolved against the working directory of the JVM.
		File file = new File("deck.txt");
		// Try-with-resources closes the reader on every exit path, including an exception thrown
		// by decode. Lines are decoded as UTF-8, so the file must be written in that charset for
		// equals to match the decoded text.
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(
				new FileInputStream(file),"UTF-8"))) {
			String line = null;
			totalFailure=0;
			// Each loop pass reads one line, and the else branch reads a second one, so deck.txt
			// must alternate plaintext and ciphertext lines. An odd trailing plaintext line has no
			// ciphertext and counts as a failure.
			while ((line = reader.readLine()) != null) {
				//包含seckey，下一行为ivKey
				if (line.indexOf("seckey") > -1) {
					// The key is whatever follows the first "seckey:". A line that contains
					// "seckey" without "seckey:" followed by text gives a one-element array, and
					// indexing [1] throws.
					String seckey = line.split("seckey:")[1];
					// The line after a key line must exist and contain "ivKey:" followed by text.
					// A null from readLine throws here.
					String ivKey = reader.readLine().split("ivKey:")[1];

					// The new cipher is used for every following pair until the next key line.
					des = new Des3(seckey, ivKey);

					// 计数1
					totalKey++;
				} else {
					// 明文行后跟密文行
					String encrypted = reader.readLine();
					String decrypted = encrypted == null ? null : des.decode(encrypted);
					// equals on a null decrypted value returns false, so a missing ciphertext
					// falls into the failure branch without throwing.
					if (line.equals(decrypted)) {
						// 计数2
						totalSuccess++;
					} else {
						// Only the plaintext of a failed pair is printed, so it can be found again
						// in deck.txt.
						System.out.println(line);
						// 计数3
						totalFailure++;
					}
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		// The counters are printed after the try block, so they also report the partial counts
		// when the file is missing.
		System.out.println("totalKey="+totalKey);
		System.out.println("totalSuccess="+totalSuccess);
		// The label reads "totalError" while the variable is totalFailure.
		System.out.println("totalError="+totalFailure);
	}
	
	/**
	 * Builds one random string whose number of picks is nextInt(100) + type, a value from type to
	 * type + 99. For example, type 5 gives 5 to 104 picks. A type of -99 or lower leaves len at or
	 * below zero, so the loop never runs and the result is empty.
	 */
	public static String create(int type) throws Exception {
		StringBuilder sb = new StringBuilder();

		int len;
		Random r = new Random();
		len = r.nextInt(100);
		len += type;

		for (int i = 0; i < len; i++) {

			// There are eight equally likely picks: cases 0 to 3 each take one in eight, and the
			// default takes the remaining half.
			int t = r.nextInt(8);
			// nextInt(n) already returns 0 to n-1, so abs leaves t unchanged.
			t = Math.abs(t);

			switch (t) {
			case 0:
				// 65 + 0..25 gives 'A' through 'Z'.
				sb.append((char) (65 + r.nextInt(26)));
				break;
			case 1:
				// 97 + 0..25 gives 'a' through 'z'.
				sb.append((char) (97 + r.nextInt(26)));
				break;
			case 2:
				// An int 0 to 9 is appended as its decimal digit, which is always a single
				// character.
				sb.append(r.nextInt(10));
				break;
			case 3:
				// 32 + 0..93 covers codes 32 to 125, from space to '}'. This excludes '~' (126).
				sb.append((char) (32 + r.nextInt(94)));
				break;
			default:
				byte[] gbkBytes = new byte[2];

				// The first byte falls in 176 to 214 (176 + 38).
				t = r.nextInt(39);
				t = Math.abs(t);
				t += 176;
				// The cast keeps the low 8 bits, so 176 is stored as the byte -80. The byte
				// written is still 0xB0.
				gbkBytes[0] = (byte) t;
				// The second byte falls in 161 to 253 (161 + 92).
				t = r.nextInt(93);
				t = Math.abs(t);
				t += 161;
				gbkBytes[1] = (byte) t;

				// The pair is decoded as GBK.
				String str = new String(gbkBytes, "GBK");
				// Whatever the GBK decoder yields for the pair is appended, so the number of picks
				// is not guaranteed to equal the final string length.
				sb.append(str);
			}
		}

		return sb.toString();
	}
	
	/**
	 * This writes the same content twice: as Big5 to fileName.csv, and with the platform default
	 * charset to fileName.txt. Characters that Big5 cannot encode are replaced in the .csv output.
	 */
	public static void saveIntoFile(String fileName, String content)
			throws IOException {
		// big5
		Writer out = new BufferedWriter(new OutputStreamWriter(
				new FileOutputStream(fileName + ".csv"), "Big5"));

		// Closing in finally releases the .csv file handle even when write throws.
		try {

			out.write(content);

		} finally {
			out.close();
		}

		// default
		PrintWriter pw = new PrintWriter(new OutputStreamWriter(new FileOutputStream(fileName + ".txt")));
		
		// println appends the platform line separator, so the .txt file ends with one more line
		// break than the .csv file. PrintWriter reports write errors through checkError instead of
		// throwing.
		pw.println(content);
		// This close is not in a finally block, so an exception before it would leave the .txt
		// stream open.
		pw.close();
		

	}

}
