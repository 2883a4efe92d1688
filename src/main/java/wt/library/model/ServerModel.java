package wt.library.model;

import java.io.Serializable;

/**
 *普通请求服务器的json
 */
public class ServerModel implements Serializable {
    /**
     * The Serializable class definition defines a set of methods and fields to serialize the state of an object into a byte stream.
     * Descrialization rebuilds the object from the byte stream. If the necessary Serializable class is unavailable to
     * the descrializing end, descrialization will result in an InvalidClassException. A Serializable class can decla
     * re its own serialVersionUID explicitly by declaring a field named "serialVersionUID" that must bestatic, final,
     * and of typelong:ANY-ACCESS-MODIFIER static final long serialVersionUID=42L;
     * If a serializable class does not explicitly declare a serialVersionUID, then the serialization runtime will calcuL
     * ate a default serialVersionUID value for that class based on various aspects of the class,as described in the Java(TM) Ob
     * ject Serialization Specification. However,it is strongly recommended that all serializable p classes explicitly declare serialV
     * ersionUID values, since the default serialVersionUID Computationis highly sensitive to class details that may v
     * ary depending on compiler implementations,andcan thus result in Unexpected InvalidClassExceptions during deseriali
     * zation. Therefore, to guarantee a consistent serialVersionUID value across different java compiler implementations,
     * a serializable class mustdeclare an explicit serialVersionUID value. It is also strongly advised that explicit ser
     * ialVersionUID declarations use the private modifier where possible, since such declarations apply only to the imm
     * ediately declaring class serialVersionUID fields are not useful as inherited members.
     */
    private static final long serialVersionUID = -828322761336296999L;
    public String method;
    public String ip;
    public String url;
    public String des;
    public String upload;
    public Author author;
    @Override
    public String toString() {
        return "ServerModel{" + "\n" +
                "\t"+"method='" + method + "'" + "\n" +
                "\t"+"ip='" + ip + "'" + "\n" +
                "\t"+"url='" + url + "'" + "\n" +
                "\t"+"des='" + des + "'" + "\n" +
                "\t"+"upload='" + upload + "'" + "\n" +
                "\t"+"author=" + author + "\n" +
                '}';
    }

    public class Author implements Serializable{
        /**
         * The Serializable class definition defines a set of methods and fields to serialize the state of an object into a byte stream.
         * Descrialization rebuilds the object from the byte stream. If the necessary Serializable class is unavailable to
         * the descrializing end, descrialization will result in an InvalidClassException. A Serializable class can decla
         * re its own serialVersionUID explicitly by declaring a field named "serialVersionUID" that must bestatic, final,
         * and of typelong:ANY-ACCESS-MODIFIER static final long serialVersionUID=42L;
         * If a serializable class does not explicitly declare a serialVersionUID, then the serialization runtime will calcuL
         * ate a default serialVersionUID value for that class based on various aspects of the class,as described in the Java(TM) Ob
         * ject Serialization Specification. However,it is strongly recommended that all serializable p classes explicitly declare serialV
         * ersionUID values, since the default serialVersionUID Computationis highly sensitive to class details that may v
         * ary depending on compiler implementations,andcan thus result in Unexpected InvalidClassExceptions during deseriali
         * zation. Therefore, to guarantee a consistent serialVersionUID value across different java compiler implementations,
         * a serializable class mustdeclare an explicit serialVersionUID value. It is also strongly advised that explicit ser
         * ialVersionUID declarations use the private modifier where possible, since such declarations apply only to the imm
         * ediately declaring class serialVersionUID fields are not useful as inherited members.
         */
        private static final long serialVersionUID = 2701611773813762723L;

        public String name;
        public String fullname;
        public String github;
        public String address;
        public String qq;
        public String email;
        public String des;
        @Override
        public String toString() {
            return "Author{" + "\n" +
                    "\t"+"name='" + name + "'" + "\n" +
                    "\t"+"fullname='" + fullname + "'" + "\n" +
                    "\t"+"github='" + github + "'" + "\n" +
                    "\t"+"address='" + address + "'" + "\n" +
                    "\t"+"qq='" + qq + "'"+ "\n" +
                    "\t"+"email='" + email + "'" + "\n" +
                    "\t"+"des='" + des + "'" + "\n" +
                    '}';
        }
    }
}
