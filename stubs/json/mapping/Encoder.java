// Stand-in for a part of the JSON mapper that the Alipay SDK copy under json/mapping uses (not in the
// tree, served by no registry): turns an object into a value that org.json writes (a string, boolean,
// number, List or Map).
package json.mapping;

public interface Encoder {

    boolean supports(Class<?> clazz);

    Object encode(Object obj);
}
