# stage 1: ground at row 18; a cellar (cols 68-77) down to row 30 with a hostage, one-way steps out
M 130 32
S 0 18 68 14
S 68 30 10 2
S 78 18 52 14
P 74 28 4
P 68 26 4
P 74 24 4
P 68 22 4
P 74 20 4
P 44 15 6
S 60 17 1 1
O 3 17 1
O 12 17 8
O 20 17 25
O 34 17 29
O 43 14 57
O 46 14 25
O 50 14 57
O 47 17 9
O 56 17 88
O 70 29 6
O 88 17 29
O 95 17 4
O 100 17 7
O 128 17 2
