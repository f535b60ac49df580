# stage 17: starts on top at the right (row 12), terraces down to row 50, steps up to row 45, exit on the left
M 160 52
S 136 12 24 40
S 122 20 14 32
S 108 29 14 23
S 100 39 8 13
S 60 50 40 2
S 55 49 5 3
S 50 48 5 4
S 45 47 5 5
S 40 46 5 6
S 0 45 40 7
O 157 11 1
O 150 11 20
O 128 19 37
O 126 20 4
O 114 28 32
O 104 38 31
O 65 49 32
O 47 46 37
O 30 44 35
O 0 44 3
