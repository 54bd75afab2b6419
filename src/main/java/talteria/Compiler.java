/*
 * Builds, compiles and loads a new Java class for a property-based function type.
 * makeNewFunctionType reads the function.txt template and fills its placeholders through
 * replaceText and the make* helpers, which turn a Property array into Java source lines. It then
 * writes the source, compiles it with the kjc compiler, deletes the source and loads the class
 * file from the temp directory with loadFunction. All compiler output is kept in the static
 * errorString, which getError reads, so getError is only meaningful after compile has run at least
 * once.
 */
package talteria;

import at.dms.kjc.Main;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.net.URL;
import java.net.URLClassLoader;

public class Compiler {

    /**
     * Recreated on every compile call, so output from a previous compilation never carries over.
     */
    private static PrintWriter errorWriter;
    private static ByteArrayOutputStream byteArrayStream;
    /**
     * Holds the complete compiler output of the latest compile call, warnings included, whether it
     * passed or failed.
     */
    public static String errorString;

    /**
     * Runs kjc's Main with the given argument array and captures its output through an
     * auto-flushing PrintWriter over an in-memory buffer. The return value is just the result of
     * run. Both branches record errorString the same way, so the caller can inspect output after
     * success as well as failure.
     */
    public static boolean compile(String args[]) {
	Main compiler = new Main();
	byteArrayStream = new ByteArrayOutputStream();
	errorWriter = new PrintWriter(byteArrayStream, true);
        if (!compiler.run(g.USER_DIR, errorWriter, args)) {
	    // compile failed.
	    errorWriter.flush();
	    errorString = byteArrayStream.toString();
	    return false;
	}
	else {
	    errorWriter.flush();
	    errorString = byteArrayStream.toString();
	    return true;
	}
    }

    /**
     * Compiles one generated source file. For functionName "Foo" the arguments are the source
     * directory path + separator + "Foo.java", then "-d" joined to the temp path with no space,
     * then "-l1.2". The class file therefore lands in the temp directory, where loadFunction looks
     * for it.
     */
    public static boolean compileFunction(String functionName) {
	boolean compileResult = 
	    compile(new String[] { g.sourceDirectory.getPath() + 
				       g.FS +
				       functionName +
				       ".java",
				       "-d" + g.tempDirectory.getPath(),
				       "-l1.2"});
	if (!compileResult) {
	    return false;
	}
	else return true;
    }

    /**
     * in errorString, searches for the first occurrence of
     * "error:", and returns the text following until the end of
     * line.  
     **/
    public static String getError() {
	// For output "Foo.java:3: error: ';' expected\n..." this returns " ';' expected", with the
	// leading space kept. If "error:" never appears, the whole output is returned unchanged.
	int startPos = errorString.indexOf("error:");
	if (startPos < 0) return errorString;

	// Skips past the six characters of "error:".
	startPos += 6;

	int endPos = errorString.indexOf("\n", startPos);
	// An error on the last line with no trailing newline runs to the end of the output.
	if (endPos < 0) endPos = errorString.length();

	return errorString.substring(startPos, endPos);
    }
    
    // placeholders in the function template
    private static String REPLACE_CLASS_NAME = "$$$CLASS_NAME$$$";
    /**
     * Each token is swapped for generated text in replaceText; the function code and class-level
     * code each fill two tokens, one raw and one escaped.
     */
    private static String REPLACE_TYPE_NAME = "$$$TYPE_NAME$$$";
    private static String REPLACE_FUNCTION_CODE = "$$$FUNCTION_CODE$$$";
    private static String REPLACE_RUN = "$$$RUN$$$";
    private static String REPLACE_PROPERTY_DECLARATIONS = 
	"$$$PROPERTY_DECLARATIONS$$$";
    private static String REPLACE_INITIALIZE_PROPERTIES = 
	"$$$INITIALIZE_PROPERTIES$$$";
    private static String REPLACE_READ_INPUTS = "$$$READ_INPUTS$$$";
    private static String REPLACE_WRITE_OUTPUTS = "$$$WRITE_OUTPUTS$$$";
    private static String REPLACE_CLASS_LEVEL_CODE = "$$$CLASS_LEVEL_CODE$$$";
    private static String REPLACE_CLASS_LEVEL_FUNCTION_CODE = "$$$CLASS_LEVEL_FUNCTION_CODE$$$";


    /**
     * Returns null when compilation fails, and also when loading fails, since loadFunction returns
     * null then. The .java file is deleted on both paths, but the compiled class file is left in
     * the temp directory.
     */
    public static Class makeNewFunctionType(Entity entity, String typeName,
					    Property properties[],
					    String functionCode,
					    String classLevelCode) {
	StringBuffer classCode = new StringBuffer();

	FileUtil.readToStringBuffer(g.templateDirectory, "function.txt",
				    classCode);
	
	// A GUID suffix gives every call its own class name, so repeated definitions of the same
	// typeName never overwrite or clash with an already loaded class.
	String className = typeName + Util.generateGUID();

	replaceText(entity, classCode, className, typeName, properties, functionCode, classLevelCode);

	FileUtil.writeStringToFile(g.sourceDirectory,
				   className + ".java",
				   classCode.toString());

	boolean compileResult = compileFunction(className);

	if (!compileResult) {
	    System.err.println("Compile failed!");
	    FileUtil.deleteFile(g.sourceDirectory, className + ".java");
	    return null;
	}

	// Loading needs only the class file written by -d, so the source can go before loadFunction
	// runs.
	FileUtil.deleteFile(g.sourceDirectory, className + ".java");

	Class functionClass = loadFunction(className);

	return functionClass;
    }

    public static Class loadFunction(String className) {
	// Uses the same temp directory that compileFunction passes to -d.
	return loadFunction(g.tempDirectory.getPath(), className);
    }

    /**
     * Each call makes a new URLClassLoader. The generated class is looked up in package talteria,
     * so the template must declare that package.
     */
    public static Class loadFunction(String tempDir, String className) {
	URL url = null;
	try {
	    // File.toURI adds a trailing slash for an existing directory, which URLClassLoader needs
	    // in order to search it as a class directory.
	    url = new java.io.File(tempDir + g.FS).toURI().toURL();
	}
	catch (Exception e) {
	    System.err.println("Bad URL");
	    return null;
	}
	
	// The no-parent constructor delegates to the system class loader, so the generated class can
	// resolve the rest of the talteria package. A fresh loader per call lets each GUID-named class
	// be defined independently.
	URLClassLoader urlc = new URLClassLoader(new URL[] {url});

	Class returnClass;
	try {
	    returnClass = 
		urlc.loadClass("talteria." + className);
	}
	catch (Exception e) {
	    System.err.println("Class " + className + " could not be loaded.");
	    return null;
	}

	return returnClass;
    }

    /**
     * The raw function code becomes compiled source, while its escaped copy is placed inside a
     * string literal. Property-dependent sections are filled last from the same properties array,
     * so declarations, reads, writes and initialisation stay consistent.
     */
    private static void replaceText(Entity entity, StringBuffer classCode,
				    String className,
				    String typeName,
				    Property properties[], 
				    String functionCode,
				    String classLevelCode) {
	Util.replaceString(classCode, REPLACE_CLASS_NAME, className);
	Util.replaceString(classCode, REPLACE_TYPE_NAME, typeName);
	
	// escaped copy of the function code, for embedding as a string literal
	Util.replaceString(classCode, REPLACE_FUNCTION_CODE, 
			   textToJavaString(functionCode));

	Util.replaceString(classCode, REPLACE_RUN, functionCode);

	// escaped copy of the class level code, for embedding as a string literal
	Util.replaceString(classCode, REPLACE_CLASS_LEVEL_FUNCTION_CODE, 
			   textToJavaString(classLevelCode));

	Util.replaceString(classCode, REPLACE_CLASS_LEVEL_CODE, classLevelCode);
			   
	Util.replaceString(classCode, REPLACE_PROPERTY_DECLARATIONS,
			   makePropertyDeclarations(properties));
	Util.replaceString(classCode, REPLACE_READ_INPUTS,
			   makeReadInputs(properties));
	Util.replaceString(classCode, REPLACE_WRITE_OUTPUTS,
			   makeWriteOutputs(properties));
	Util.replaceString(classCode, REPLACE_INITIALIZE_PROPERTIES,
			   makeInitializeProperties(entity, properties));

    }

    /**
     * A compound "pos" yields "private T pos = new T();". An atomic NUMBER "speed" yields a holder
     * field "speedProperty" plus a plain field "private double speed;", or "double[] speed" when
     * it is an array. Entries are separated by an extra newline.
     */
    private static String makePropertyDeclarations(Property[] properties) {
	String returnString = "";
	String separator = "";
	for (int i = 0; i < properties.length; i++) {
	    Property prop = properties[i];
	    returnString += separator;
	    separator = "\n";
	    
	    if (prop.isCompound) {
		returnString += ("    private " +
				 typeString(prop.mType) + " " + 
				 prop.mName + " = new " +
				 typeString(prop.mType) + "();\n");
	    }
	    else {
		returnString += ("    private " + 
				 typeString(prop.mType) + " " + 
				 prop.mName + "Property" +
				 " = new " + 
				 typeString(prop.mType) + "();\n");
		if (!prop.isArray) {
		    returnString += ("    private " + 
				     javaTypeString(prop.mType) + " " +
				     prop.mName + ";\n");
		}
		else {
		    returnString += ("    private " + 
				     javaTypeString(prop.mType) + "[]" +
				     " " +
				     prop.mName + ";\n");
		}
	    }
	}

	return returnString;
    }

    /**
     * Emits one assignment per field, in mFieldOrder order, with each field's type taken from
     * mFields. NUMBER and BOOLEAN values go in as their text form, for example "    pos.x = 3;".
     * STRING values are escaped and quoted. A field of any other type emits nothing.
     */
    private static String makeInitCompoundValue(Property prop) {
	String propName = prop.mName;
	String returnString = "";
	CompoundType propType = (CompoundType)prop.getType();
	for (int j = 0; j < propType.mFieldOrder.size(); j++) {
	    String fieldName = 
		(String)propType.mFieldOrder.get(j);
	    Integer fieldType = 
		(Integer)propType.mFields.get(fieldName);

	    if (fieldType.intValue() == Property.NUMBER) {
		returnString += 
		    ("    " + propName + "." + fieldName + " = " + 
		     prop.getValueByName(fieldName) + ";\n");
	    }
	    else if (fieldType.intValue() == Property.BOOLEAN) {
		returnString += 
		    ("    " + propName + "." + fieldName + " = " + 
		     prop.getValueByName(fieldName) + ";\n");
	    }
	    else if (fieldType.intValue() == Property.STRING) {
		returnString += 
		    ("    " + propName + "." + fieldName + " = \"" + 
		     textToJavaString(prop.getValueByName(fieldName)) + "\";\n");
	    }
	}
	return returnString;
    }

    /**
     * Loops over every element and then every field, writing to the field name plus "s". For
     * element 1 of field "x" the line is "    pos.xs[1] = ...;", so the generated compound type is
     * expected to have per-field arrays sized by setArrayLength.
     */
    private static String makeInitCompoundArrayValues(Property prop) {
	String propName = prop.mName;
	String returnString = "";
	CompoundType propType = (CompoundType)prop.getType();
	for (int arrayPos = 0; arrayPos < prop.arrayLength(); arrayPos++) {
	    for (int j = 0; j < propType.mFieldOrder.size(); j++) {
		String fieldName = 
		    (String)propType.mFieldOrder.get(j);
		Integer fieldType = 
		    (Integer)propType.mFields.get(fieldName);

		if (fieldType.intValue() == Property.NUMBER) {
		    returnString += 
			("    " + propName + "." + fieldName + "s[" + 
			 arrayPos + "] = " + 
			 prop.getValueByName(fieldName, arrayPos) + 
			 ";\n");
		}
		else if (fieldType.intValue() == Property.BOOLEAN) {
		    returnString += 
			("    " + propName + "." + fieldName + "s[" + 
			 arrayPos + "] = " + 
			 prop.getValueByName(fieldName, arrayPos) + 
			 ";\n");
		}
		else if (fieldType.intValue() == Property.STRING) {
		    returnString += 
			 ("    " + propName + "." + fieldName + "s[" + 
			  arrayPos + "] = \"" + 
			  textToJavaString(prop.getValueByName(fieldName, arrayPos)) + 
			  "\";\n");
		}
	    }
	}
	return returnString;
    }

    /**
     * Casts to NumProp, BoolProp or StringProp according to mType, so mType must match the
     * property's runtime class or the cast fails. An example line is "    speedProperty.value =
     * 2.5;".
     */
    private static String makeInitAtomicValue(Property prop) {
	String propName = prop.mName + "Property";	
	String returnString = "";
	
	if (prop.mType == Property.NUMBER) {
	    returnString += 
		("    " + propName + ".value = " +
		 ((NumProp)prop).value + ";\n");
	}
	else if (prop.mType == Property.BOOLEAN) {
	    returnString += 
		("    " + propName + ".value = " + 
		 ((BoolProp)prop).value + ";\n");
	}
	else if (prop.mType == Property.STRING) {
	    returnString += 
		("    " + propName + ".value = \"" + 
		 textToJavaString(((StringProp)prop).value) + "\";\n");
	}
	
	return returnString;
    }

    /**
     * Emits one assignment per index from 0 to arrayLength()-1, reading the property's values
     * array at the same index.
     */
    private static String makeInitAtomicArrayValues(Property prop) {
	String propName = prop.mName + "Property";	
	String returnString = "";
	
	if (prop.mType == Property.NUMBER) {
	    for (int i = 0; i < prop.arrayLength(); i++) {
		returnString += 
		    ("    " + propName + ".values[" + 
		     i + "] = " + ((NumProp)prop).values[i] + ";\n");
	    }
	}
	else if (prop.mType == Property.BOOLEAN) {
	    for (int i = 0; i < prop.arrayLength(); i++) {
	    returnString += 
		("    " + propName + ".values[" + 
		 i + "] = " + ((BoolProp)prop).values[i] + ";\n");
	    }
	}
	else if (prop.mType == Property.STRING) {
	    for (int i = 0; i < prop.arrayLength(); i++) {
		returnString += 
		    ("    " + propName + ".values[" + 
		     i + "] = \"" + textToJavaString(((StringProp)prop).values[i]) + "\";\n");
	    }
	}
	
	return returnString;
    }

    /**
     * For Function entities, trigger type and timer interval are set first. Each property then
     * gets its values, then its name, array flag, output and input flags, a valueSet call, and
     * finally addProperty, so every property is fully set before it is registered.
     */
    private static String makeInitializeProperties(Entity entity, Property[] properties) {
	String returnString = "";
	String separator = "";

	if (entity.isFunction()) {
	    returnString += 
		("    mTriggerType = " + 
		 ((Function)entity).mTriggerType + ";\n");
	    returnString += 
		("    mTimerInterval = " + 
		 ((Function)entity).mTimerInterval + ";\n");
	}

	for (int i = 0; i < properties.length; i++) {
	    Property prop = properties[i];
	    returnString += separator;
	    separator = "\n";
	    
	    String propName;
	    if (prop.isCompound) {
		propName = prop.mName;
		if (!prop.isArray) {
		    returnString += makeInitCompoundValue(prop);
		}
		else {
		    // setArrayLength is emitted before the element assignments, because those lines index
		    // into the arrays it sizes.
		    returnString += 
			("    " + propName + ".setArrayLength(" + 
			 prop.arrayLength() + ");\n");
		    returnString += makeInitCompoundArrayValues(prop);
		}
	    }
	    else {
		propName = prop.mName + "Property";	

		if (!prop.isArray) {
		    returnString += makeInitAtomicValue(prop);
		}
		else {
		    returnString += 
			("    " + propName + ".setArrayLength(" + 
			 prop.arrayLength() + ");\n");
		    returnString += makeInitAtomicArrayValues(prop);
		}
	    }
	    
	    // The name is embedded without escaping, unlike string values.
	    returnString += ("    " + propName + ".mName = \"" +
			     prop.mName + "\";\n");
	    returnString += ("    " + propName + ".isArray = " +
			     prop.isArray + ";\n");
	    returnString += ("    " + propName + ".setIsOutput(" +
			     prop.isOutput() + ");\n");
	    returnString += ("    " + propName + ".setIsInput(" +
			     prop.isInput() + ");\n");
	    returnString += ("    " + propName + ".valueSet();\n");

	    returnString += ("    addProperty(" +
			     propName + ");\n");
	}
	
	return returnString;
    }

    /**
     * Input properties get validate() emitted. Atomic scalars are also copied from the holder into
     * the plain field, so function code can read them by their bare name. Atomic arrays are only
     * validated. The separator is added even for skipped properties.
     */
    private static String makeReadInputs(Property[] properties) {
	String returnString = "";
	String separator = "";
	for (int i = 0; i < properties.length; i++) {
	    returnString += separator;
	    separator = "\n";
	    Property prop = properties[i];
	    if (prop.isInput()) {
		if (prop.isCompound) {
		    String propName = prop.mName;

		    returnString += ("    " + propName + ".validate();\n");

		}
		else {
		    String propName = prop.mName + "Property";	

		    returnString += ("    " + propName + ".validate();\n");
		    if (!prop.isArray) {
			returnString +=
			    ("    " + prop.mName + " = " + propName + ".value;\n");
		    }
		}
	    }
	}
	return returnString;
    }

    private static String makeWriteOutputs(Property[] properties) {
	String returnString = "";
	String separator = "";
	for (int i = 0; i < properties.length; i++) {
	    returnString += separator;
	    separator = "\n";
	    Property prop = properties[i];
	    // Properties that are both input and output are left out here and handled only as inputs.
	    if (!prop.isInput() &&
		prop.isOutput()) {
		if (prop.isCompound) {
		    String propName = prop.mName;
		    returnString += ("    " + propName + ".valueSet();\n");
		}
		else {
		    // Atomic outputs copy the plain field back into the holder's value, the reverse of
		    // makeReadInputs. Compound outputs only get valueSet.
		    String propName = prop.mName + "Property";	

		    returnString += ("    " + propName + ".validate();\n");
		    if (!prop.isArray) {
			returnString += ("    " + propName + ".value = " +
					 prop.mName + ";\n");
		    }
		}
	    }
	}
	return returnString;
    }

    /**
     * Uses the fully qualified class name registered at this index in propertyTypes, so generated
     * declarations name the exact runtime class.
     */
    public static String typeString(int typeIndex) {
	return g.propertyTypes[typeIndex].mClass.getName();
    }

    /**
     * Only atomic types are mapped. It is called only for non-compound properties; any other index
     * gives "".
     */
    private static String javaTypeString(int typeIndex) {
	if (typeIndex == Property.BOOLEAN) return "boolean"; 
	if (typeIndex == Property.NUMBER) return "double"; 
	if (typeIndex == Property.STRING) return "String"; 
	return "";
    }

    /**
     * Escapes double quote, backslash, newline and carriage return: a"b\ becomes a\"b\\. Other
     * characters, tabs among them, are copied as they are.
     */
    public static String textToJavaString(String text) {
	// The output is meant to sit between double quotes in generated source.
	StringBuffer returnBuffer = new StringBuffer();
	for (int i = 0; i < text.length(); i++) {
	    char c = text.charAt(i);
	    if (c == '\"') {
		returnBuffer.append("\\\"");
	    }
	    else if (c == '\\') {
		returnBuffer.append("\\\\");
	    }
	    else if (c == '\n') {
		returnBuffer.append("\\n");
	    }
	    else if (c == '\r') {
		returnBuffer.append("\\r");
	    }
	    else {
		returnBuffer.append(c);
	    }
	}
	return returnBuffer.toString();
    }
}
