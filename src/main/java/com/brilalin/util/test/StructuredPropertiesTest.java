/*
 * Runs a console check of StructuredProperties against fixed key/value tables. createTestValues
 * turns each table into an instance, and each test method calls one operation: getSection,
 * substituteSymbols, getSimpleList or getStructuredList. Each test compares the output against an
 * expected table, either with equals or element by element. main runs the four tests in a fixed
 * order, prints a verdict for each, and ANDs those verdicts into a final summary. The args array
 * is passed to every test but never read.
 */
package com.brilalin.util.test;

import com.brilalin.util.StructuredProperties;

import java.util.Properties;

public class StructuredPropertiesTest {

    // test values for prefix decoding
    private final static String[][] prefixTestValues = {
            { "Goody",                     "bobo" },    // normal properties
            { "TestPrefix.One",            "foo"  },
            { "TestPrefix.AnotherOne",     "bar"  },
            { "TestPrefix.Johnny.Gosh.Foop","john"},
            { "SomeOtherPrefix",           "Foo2=foo2" }
    };
    /**
     * With equals used for the check, the section must hold exactly these three keys. The prefix
     * and its dot are stripped, and the deeper dots in Johnny.Gosh.Foop are kept. Goody and
     * SomeOtherPrefix must be left out, and the value Foo2=foo2 stays plain text.
     */
    private final static String[][] prefixTestResults = {
            { "One",             "foo"  },  // expected results section
            { "AnotherOne",      "bar"  },
            { "Johnny.Gosh.Foop","john" }
    };


    /**
     * The indexes run 1 to 4 with no gaps.
     */
    private final static String[][] simpleListTestValues = {
            // note that order of elements in Properties sequence is undefined
            { "TestList.1",               "one"             },
            { "TestList.2",               "two"             },
            { "TestList.3",               "three"           },
            { "TestList.4",               "four"           }

    };
    /**
     * testSimpleList compares position by position, so these values must come back sorted by their
     * numeric suffix.
     */
    private final static String[] simpleListTestResults = {
        // these MUST be returned in this particular order:
            "one",
            "two",
            "three",
            "four"
    };

    // structured lists have numeric indexes to denote elements in
    // the list. The structured list looks as though it's an array of
    // structured properties objects
    private final static String[][] structuredListTestValues = {
            { "TestStructList.1.FieldOne",         "ItemOneFieldOneValue"        },
            { "TestStructList.1.FieldTwo",         "ItemOneFieldTwoValue"        },
            { "TestStructList.1.FieldThree.1",     "ItemOneField3.1Value"        },
            { "TestStructList.1.FieldThree.2",     "ItemOneField3.2Value"        },
            { "TestStructList.2.FieldOne",         "ItemTwoFieldOneValue"        },
            { "TestStructList.2.FieldTwo",         "ItemTwoFieldTwoValue"        },
            { "TestStructList.2.FieldThree.1",     "ItemTwoField3.1Value"        },
            { "TestStructList.2.FieldThree.2",     "ItemTwoField3.2Value"        }
    };

    /**
     * Expected content of element 1: the TestStructList.1. part is removed, and FieldThree.1 keeps
     * its own numeric suffix instead of being split again.
     */
    private final static String[][] structuredListResults1 = {
            { "FieldOne",         "ItemOneFieldOneValue"        },
            { "FieldTwo",         "ItemOneFieldTwoValue"        },
            { "FieldThree.1",     "ItemOneField3.1Value"        },
            { "FieldThree.2",     "ItemOneField3.2Value"        }

    };

    /**
     * Expected content of element 2, which must come second in the returned array.
     */
    private final static String[][] structuredListResults2 = {
            { "FieldOne",         "ItemTwoFieldOneValue"        },
            { "FieldTwo",         "ItemTwoFieldTwoValue"        },
            { "FieldThree.1",     "ItemTwoField3.1Value"        },
            { "FieldThree.2",     "ItemTwoField3.2Value"        }

    };

    /**
     * Keys are the complete tokens, delimiters included. %FOO% maps to another symbol and 5FOO5 to
     * two, so substitution has to repeat until no token is left. For example, 5FOO5 becomes
     * %FOO%%BAR%, then %BAR%[bar], then [bar][bar].
     */
    private final static String[][] symTestSymValues = {
            { "$FOO$",  "{foo}"     },
            { "%BAR%",  "[bar]"     },
            { "%FOO%",  "%BAR%"    },
            { "5FOO5",  "%FOO%%BAR%"}
    };

    /**
     * Twenty symbols form one cycle, $1$ to $2$ and on through $20$ back to $1$. Substituting this
     * table into itself can never settle, so testSubst expects an IllegalArgumentException here.
     */
    private final static String[][] symExceptionTest1 = {
            { "$1$",  "$2$"     },
            { "$2$",  "$3$"     },
            { "$3$",  "$4$"     },
            { "$4$",  "$5$"     },
            { "$5$",  "$6$"     },
            { "$6$",  "$7$"     },
            { "$7$",  "$8$"     },
            { "$8$",  "$9$"     },
            { "$9$",  "$10$"     },
            { "$10$",  "$11$"     },
            { "$11$",  "$12$"     },
            { "$12$",  "$13$"     },
            { "$13$",  "$14$"     },
            { "$14$",  "$15$"     },
            { "$15$",  "$16$"     },
            { "$16$",  "$17$"     },
            { "$17$",  "$18$"     },
            { "$18$",  "$19$"     },
            { "$19$",  "$20$"     },
            { "$20$",  "$1$"     }

    };

    /**
     * The shortest possible cycle: a symbol whose value is the symbol itself.
     */
    private final static String[][] symExceptionTest2 = {
            { "$FOO$",  "$FOO$"     }
    };


    private final static String[][] symTestSrcValues = {
            { "PropertyOne",    "--$FOO$--"               },
            { "PropertyTwo",    "-%BAR%-$FOO$-%BAR%-"     },
            { "PropertyThree",  "-%FOO%-$FOO$-%BAR%-"     },
            { "PropertyFour",   "-5FOO5-%FOO%-5FOO5-"     }
    };

    /**
     * Keys stay the same and only values change. In PropertyThree, %FOO% becomes %BAR% and then
     * [bar], giving -[bar]-{foo}-[bar]-.
     */
    private final static String[][] symTestResults = {
            { "PropertyOne",    "--{foo}--"             },
            { "PropertyTwo",    "-[bar]-{foo}-[bar]-"   },
            { "PropertyThree",  "-[bar]-{foo}-[bar]-"   },
            { "PropertyFour",   "-[bar][bar]-[bar]-[bar][bar]-"}
    };

    /**
     * Copies the rows in array order into a Properties, where a repeated key keeps the later
     * value, and wraps the result. Each row needs at least two elements, or indexing it throws
     * ArrayIndexOutOfBoundsException.
     */
    private static StructuredProperties createTestValues(String[][] someValues)
    {
        Properties props = new Properties();

        for(int i=0; i<someValues.length; i++)
        {
            props.setProperty(someValues[i][0], someValues[i][1]);
        }
        return new StructuredProperties(props);
    }


    private static boolean testPrefix(final String args[])
    {
        boolean success = true;


        StructuredProperties props = createTestValues(prefixTestValues);
        StructuredProperties expectedResults = createTestValues(prefixTestResults);
        // The prefix is passed without its trailing dot.
        StructuredProperties actualResults = props.getSection("TestPrefix");

        if(!actualResults.equals(expectedResults))
            success = false;

        return success;
    }

    private static boolean testSubst(final String args[])
    {
        boolean success = true;
        // One flag covers both failure cases: set by the first, cleared if the second does not
        // throw.
        boolean seenException = false;    // make sure we detect possible infinite recursions.

        // The same instance serves as both source and symbol table, so every value is looked up
        // against the cycle itself.
        StructuredProperties substExceptionTest1 = createTestValues(symExceptionTest1);
        try {
            substExceptionTest1.substituteSymbols(substExceptionTest1);
        }
        catch(IllegalArgumentException e) {
            System.out.println("As expected: " + e);
            // This is the only place the flag is set to true.
            seenException = true;
        }

        StructuredProperties substExceptionTest2 = createTestValues(symExceptionTest2);
        try {
            substExceptionTest2.substituteSymbols(substExceptionTest2);
            // This line is reached only if the self-referencing symbol did not throw, and it
            // clears the flag so the whole test fails. If the first case did not throw, the flag
            // is already false either way.
            seenException = false;
        }
        catch(IllegalArgumentException e) {
            System.out.println("As expected: " + e);
        }

        // The ordinary substitution check runs only after both cycle cases have thrown. Otherwise
        // the test fails without running it.
        if(!seenException)
            success = false;  // if we didn't see an expected exception, we're in trouble
        else
        {
            StructuredProperties substSymValues = createTestValues(symTestSymValues);
            StructuredProperties substSrcValues = createTestValues(symTestSrcValues);
            System.out.println("source = " + substSrcValues);
            System.out.println("symbols = " + substSymValues);

            // The result is a separate object that is compared afterwards. The source was printed
            // before this call, so the two printouts can be compared by eye.
            StructuredProperties actualResult = substSrcValues.substituteSymbols(substSymValues);
            System.out.println("values = " + actualResult);
            StructuredProperties expectedResult = createTestValues(symTestResults);
            System.out.println("expected results = " + expectedResult);

            if(!actualResult.equals(expectedResult))
                success = false;
        }
        return success;
    }

    private static boolean testSimpleList(final String args[])
    {
        boolean success = true;

        // create the test values:
        StructuredProperties props = createTestValues(simpleListTestValues);

        // retrieve the list and see if it matches
        // expected results
        String[] actualResults = props.getSimpleList("TestList");
        // Checking the lengths first lets the loop index both arrays without going out of bounds.
        if(actualResults.length != simpleListTestResults.length)
            success = false;
        else
            for(int i=0; i<actualResults.length; i++) {
                // The first mismatch decides the outcome, so the loop stops there.
                if(!actualResults[i].equals(simpleListTestResults[i])) {
                    success = false;
                    break;
                }
            }
        return success;
    }

    private static boolean testStructuredList(final String args[])
    {
        boolean success = true;

        // create the test values:
        StructuredProperties props = createTestValues(structuredListTestValues);

        // retrieve the property list and put together the
        // expected results
        StructuredProperties actualResults[] = props.getStructuredList("TestStructList");
        // Element order matters: the part indexed 1 must be first, because the loop below compares
        // by array position.
        StructuredProperties expectedResults[] = {
                createTestValues(structuredListResults1),
                createTestValues(structuredListResults2)
        };

        // Checking the lengths first keeps the indexed comparison within both arrays.
        if(actualResults.length != expectedResults.length)
            success = false;
        else
            for(int i=0; i<actualResults.length; i++)
                if(!actualResults[i].equals(expectedResults[i])) {
                    success = false;
                    break;
                }
        return success;
    }

    public static void main(final String args[])
    {
        try {
            boolean allPassed   = true;
            boolean result      = true;

            System.out.println("Testing substitution routines.");
            // The assignment inside the condition stores the verdict in result and branches on it
            // in the same step.
            if(result = testSubst(args))
                System.out.println("Test passed.");
            else
                System.out.println("Test failed.");
            // Non-short-circuit &= keeps the earlier verdicts. A failure here does not stop the
            // later tests from running.
            allPassed &= result;

            System.out.println("Testing prefix routines.");
            if(result = testPrefix(args))
                System.out.println("Test passed.");
            else
                System.out.println("Test failed.");
            allPassed &= result;

            System.out.println("Testing SimpleList routines.");
            if(result = testSimpleList(args))
                System.out.println("Test passed.");
            else
                System.out.println("Test failed.");
            allPassed &= result;

            System.out.println("Testing StructuredList routines.");
            if(result = testStructuredList(args))
                System.out.println("Test passed.");
            else
                System.out.println("Test failed.");
            allPassed &= result;

            if(allPassed)
                System.out.println("All tests passed.");
            else
                System.out.println("Some tests failed.");

        } catch(Exception e) {
            // An exception from any test skips the remaining tests and the summary line. main does
            // not rethrow, so the run still ends normally.
            e.printStackTrace();
        }
    }
}
