/*
 * Runs strings through Des3 encode and decode and prints each stage to check the round trip. It
 * also has helpers that build random text mixing ASCII characters with GBK-decoded characters, and
 * that write text to two files in different charsets.
 */
package co;

import co.des.Des3;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Writer;
import java.util.Random;

public class test {

   public test() {
   }

   public static void main(String[] args) throws Exception {
      Des3 des3 = new Des3("REPLACE_WITH_24_BYTE_KEY", "01234567");
      String password = "12345中華民國a";
      String encodedPassword = des3.encode(password);
      String decodedPassword = des3.decode(encodedPassword);
      System.out.println(password);
      System.out.println(encodedPassword);
      System.out.println(decodedPassword);
      des3 = new Des3("REPLACE_WITH_KEY");
      password = "{\"password\":\"<password>\",\"data\":[{\"emh_idno_value\":\"A000000000\"}],\"user\":\"SampleUser\",\"command\":\"getUserData\"}";
      encodedPassword = des3.encode(password);
      decodedPassword = des3.decode(encodedPassword);
      System.out.println(encodedPassword);
      System.out.println(decodedPassword);
      // This value is decoded only, with the single-argument Des3 built above, so it must match
      // what that instance produces.
      password = "CtQdLBYCew03DCzLedSXxZMc5VJxH9nrnCL8oD14Q2O1spqT+iJl7/8nP7PN vl07NWo24hR0pXvvUZvfWluvnHwL8FCVLhxF5+2nzz2Xi+Izud40o0HMQ4tj b/LZt0ks4J2VBfkTC9KZQtrH68ZQGlqpE4ec288m";
      decodedPassword = des3.decode(password);
      System.out.println(decodedPassword);
   }

   public static String create(int count) throws Exception {
      StringBuilder sb = new StringBuilder();
      Random r = new Random();
      // The length ranges from count to count + 99.
      int length = r.nextInt(100) + count;

      for(int i = 0; i < length; ++i) {
         // Cases 0 to 3 each occur with probability 1/8. Default takes the other half, so about
         // half the characters are two-byte GBK characters.
         switch(Math.abs(r.nextInt(8))) {
         case 0:
            sb.append(String.valueOf((char)(r.nextInt(26) + 65)));
            break;
         case 1:
            sb.append(String.valueOf((char)(r.nextInt(26) + 97)));
            break;
         case 2:
            sb.append(String.valueOf(r.nextInt(10)));
            break;
         case 3:
            // Printable ASCII codes 32 to 125.
            sb.append(String.valueOf((char)(r.nextInt(94) + 32)));
            break;
         default:
            // The high byte is 176 to 214 and the low byte is 161 to 253. For example, 176 and 161
            // form one GBK character.
            int highPos = Math.abs(r.nextInt(39)) + 176;
            int lowPos = Math.abs(r.nextInt(93)) + 161;
            byte[] gbkBytes = new byte[]{(byte) highPos, (byte) lowPos};
            sb.append(new String(gbkBytes, "GBK"));
         }
      }

      return sb.toString();
   }

   public static void saveIntoFile(String name, String content) throws IOException {
      // The .csv file is written in Big5. Characters that Big5 cannot encode may not survive.
      Writer writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(name + ".csv"), "Big5"));

      try {
         writer.write(content);
      } finally {
         writer.close();
      }

      // The .txt file uses the platform default charset, and println adds a line separator.
      PrintWriter pw = new PrintWriter(new OutputStreamWriter(new FileOutputStream(name + ".txt")));
      pw.println(content);
      pw.close();
   }
}
